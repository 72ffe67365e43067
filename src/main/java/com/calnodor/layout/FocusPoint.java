package com.calnodor.layout;

/** The focus of a path gradient (kind 15): its position as fractions of the shape's width and height. */
class FocusPoint extends GradientEffect {
    private final double x;
    private final double y;

    FocusPoint(double x, double y) {
        // 15 is the kind every focus point carries.
        super(15);
        // Example: (0.5, 0.5) is the centre of the shape.
        this.x = x;
        this.y = y;
    }

    double getX() {
        return x;
    }

    double getY() {
        return y;
    }
}
