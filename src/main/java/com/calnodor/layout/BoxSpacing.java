/*
 * A mutable holder of four side distances. The no-argument constructor leaves all four at zero,
 * which is what BoxMetricsSource returns when no element is open.
 */
package com.calnodor.layout;

/** Distances kept on the four sides of a box (left, top, right, bottom), in points. */
class BoxSpacing {
    private double left;
    private double top;
    private double right;
    private double bottom;

    BoxSpacing() {
    }

    /**
     * The arguments run left, top, right, bottom, the order BoxMetricsSource passes the CSS sides
     * in.
     */
    BoxSpacing(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    double getLeft() {
        return left;
    }

    double getTop() {
        return top;
    }

    double getRight() {
        return right;
    }

    double getBottom() {
        return bottom;
    }

    void setLeft(double value) {
        left = value;
    }

    void setTop(double value) {
        top = value;
    }

    void setRight(double value) {
        right = value;
    }

    void setBottom(double value) {
        bottom = value;
    }
}
