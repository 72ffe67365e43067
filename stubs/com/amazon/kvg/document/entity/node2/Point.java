// Stand-in for the maker's vector-graphics library: a point.
package com.amazon.kvg.document.entity.node2;

public final class Point {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
