package com.calnodor.layout;

import app.stream.Rect;

/** The frame (position and size in points) a DrawingML shape is drawn in. */
class ShapeFrame {
    private final Rect bounds;

    ShapeFrame(Rect bounds) {
        // Kept as given; getBounds returns the same Rect.
        this.bounds = bounds;
    }

    Rect getBounds() {
        return bounds;
    }
}
