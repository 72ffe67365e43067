package com.calnodor.layout;

/** The size of a DrawingML object (ShapeSpec) in points. */
class ShapeSize {
    /**
     * Both sides start at 0 until set.
     */
    private double width;
    private double height;

    double getWidth() {
        return width;
    }

    void setWidth(double value) {
        width = value;
    }

    double getHeight() {
        return height;
    }

    void setHeight(double value) {
        height = value;
    }
}
