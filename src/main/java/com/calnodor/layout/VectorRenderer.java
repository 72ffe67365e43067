package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;

/** Draws a DrawingML shape or group through its EffectRenderer, in a render context of its own. */
final class VectorRenderer {
    private VectorRenderer() {
    }

    static Group render(ImageInfo info) throws Exception {
        // Each call draws in a new RenderContext built from null.
        Drawable drawn = RendererFactory.create(info.getNode()).render(new RenderContext(null));
        // A Group is returned as it is. Any other result is wrapped, and null gives an empty
        // group, so the result is never null.
        if (drawn instanceof Group) {
            return (Group) drawn;
        }
        Group group = new Group();
        if (drawn != null) {
            group.add(drawn);
        }
        return group;
    }
}
