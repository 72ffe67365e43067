package com.calnodor.layout;

import app.stream.Group;

/** Shape effects drawn as a separate content group (the secondary path): the content as drawn. */
final class SecondaryEffects {
    private SecondaryEffects() {
    }

    static Group render(ShapeState state) {
        // No extra drawing: the content group is returned as it stands.
        return state.getContent();
    }
}
