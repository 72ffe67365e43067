package com.calnodor.layout;

/** One sub-path of a shape's geometry: its points in coordinate units, closed or open. */
class Segment {
    private final long[] points;
    private final boolean closed;

    /**
     * The array is kept as given; SegmentRenderer clones it before transforming.
     */
    Segment(long[] points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    long[] getPoints() {
        return points;
    }

    boolean isClosed() {
        return closed;
    }
}
