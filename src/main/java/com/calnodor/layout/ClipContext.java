package com.calnodor.layout;

import app.stream.Group;
import app.stream.Polyline;
import app.stream.Rect;

/**
 * The clip a shape drawing is cut to (ShapeLayoutNode makes one for an image whose run is
 * shadowed, ShapeImageRenderer applies it to the rendered group).
 */
class ClipContext {
    /**
     * May be null; applyTo then leaves the group as it is.
     */
    private final Rect bounds;
    private Config2 config;

    ClipContext(Rect bounds) {
        this.bounds = bounds;
    }

    /** Keeps the render settings the clip is made for (nothing reads them back yet). */
    void applyConfig(Config2 env) {
        this.config = env;
    }

    Config2 getConfig() {
        return config;
    }

    Rect getBounds() {
        return bounds;
    }

    /** Cuts the group to the clip bounds. */
    void applyTo(Group group) {
        // A null group is skipped too, so callers need not check what rendering produced.
        if (group != null && bounds != null) {
            group.setClip(Polyline.create(bounds));
        }
    }
}
