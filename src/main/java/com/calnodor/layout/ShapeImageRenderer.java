package com.calnodor.layout;

import app.stream.Group;
import java.util.HashMap;

/**
 * Renders a shape for a ShapeLayoutNode through the shape renderer (ShapeRenderer) and cuts the
 * result to the node's clip, when there is one (ImageRenderer draws plain shapes through it).
 */
class ShapeImageRenderer {
    private final ShapeRenderer renderer;
    private final ClipContext clip;

    ShapeImageRenderer(MessageSink sink, boolean primaryEffects, ClipContext clip, HashMap cache) {
        // Every render goes through this one renderer with the cache passed in.
        this.renderer = new ShapeRenderer(null, sink, cache, primaryEffects);
        this.clip = clip;
    }

    Group render(ImageInfo info, boolean keepCache) {
        Group group = renderer.render(info, keepCache);
        // Without a clip the rendered group is returned uncut.
        if (clip != null) {
            clip.applyTo(group);
        }
        return group;
    }
}
