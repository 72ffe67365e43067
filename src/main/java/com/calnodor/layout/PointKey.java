package com.calnodor.layout;

/** A point of an OfficeArt array property (vertices, wrap polygons), in shape coordinates. */
class PointKey {
    /**
     * Both coordinates are fixed at construction.
     */
    private final int x;
    private final int y;

    PointKey(int x, int y) {
        this.x = x;
        this.y = y;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }
}
