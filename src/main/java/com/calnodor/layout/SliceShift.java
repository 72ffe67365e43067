package com.calnodor.layout;

import app.stream.Rect;

/** How far an exploded pie slice is moved out from the pie, along its middle angle. */
class SliceShift {
    private final float dx;
    private final float dy;

    SliceShift(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /** The pie's rectangle moved by the shift: the rectangle the slice is drawn in. */
    Rect toRect(Rect pie) {
        // Only the position moves; the size stays the pie's. For example, a shift of (5, -3) on a
        // pie at (100, 100) draws the slice at (105, 97).
        return new Rect(pie.getX() + this.dx, pie.getY() + this.dy, pie.getWidth(), pie.getHeight());
    }
}
