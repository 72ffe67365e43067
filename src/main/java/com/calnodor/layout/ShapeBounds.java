package com.calnodor.layout;

/** The box of a top-level shape (packed, Rect.toPacked): its position and size turned by its rotation. */
final class ShapeBounds {
    /**
     * Only static measure is used; no instance is ever made.
     */
    private ShapeBounds() {
    }

    /**
     * Returns the shape's raw bounds mapped through its rotation transform, packed into one long.
     */
    static long measure(AutoShape shape) {
        return AngleUtil.getTransform(shape).transformRect(shape.getBoundsRaw()).toPacked();
    }
}
