package com.calnodor.layout;

/** A vertex of a free-form shape's path (shape attributes 325 and 899), in the shape's own units. */
final class PathPoint {
    private final ShapeCoordinate x;
    private final ShapeCoordinate y;

    PathPoint(int x, int y) {
        // Both coordinates take false as the flag, so no point is built with any other setting.
        this.x = new ShapeCoordinate(x, false);
        this.y = new ShapeCoordinate(y, false);
    }

    ShapeCoordinate getX() {
        return this.x;
    }

    ShapeCoordinate getY() {
        return this.y;
    }
}
