package com.calnodor.layout;

import app.stream.Matrix;
import app.stream.PointCodec;

/**
 * The outline of a rendered shape that text wraps around: a polygon of packed points (x, y in
 * points), or the plain rectangle of the shape when nothing better is known.
 */
class ImageSource {
    private long[] points;
    private boolean closed;
    private boolean normalized;

    ImageSource(long[] points) {
        this(points, false);
    }

    /** With closed set the points are a clip path (a closed polygon). */
    ImageSource(long[] points, boolean closed) {
        // Null points become an empty outline, whose point count is 0.
        this.points = points != null ? points : new long[0];
        this.closed = closed;
    }

    /** The rectangle (0, 0) - (width, height). */
    ImageSource(float width, float height) {
        // The four corners in order from the origin, as a closed polygon.
        this(new long[]{PointCodec.of(0.0F, 0.0F), PointCodec.of(width, 0.0F), PointCodec.of(width, height), PointCodec.of(0.0F, height)}, true);
    }

    long[] getPoints() {
        // The array itself, so a caller's changes show here.
        return points;
    }

    int getPointCount() {
        return points.length;
    }

    boolean isClosed() {
        return closed;
    }

    /** Moves the points by the matrix (no matrix: unchanged). */
    void transform(Matrix matrix) {
        if (matrix != null) {
            // transformPoints returns nothing, so the array is changed in place.
            matrix.transformPoints(points);
        }
    }

    boolean isNormalized() {
        return normalized;
    }

    void setNormalized(boolean normalized) {
        this.normalized = normalized;
    }
}
