package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;

/**
 * Shape effects drawn into the shape's own group (the primary path). The effect list of a legacy
 * shape is not read, so the group holds the content as drawn.
 */
final class PrimaryEffects {
    private PrimaryEffects() {
    }

    static Group render(ShapeState state) {
        Group group = new Group();
        // A shape with no content yields an empty group, never null.
        if (state.getContent() != null) {
            group.add(state.getContent());
        }
        return group;
    }
}
