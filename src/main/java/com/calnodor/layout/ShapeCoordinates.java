package com.calnodor.layout;

import app.stream.Matrix;
import app.stream.PointCodec;

/**
 * The mapping of a shape's own coordinate space (its coordinate origin and size) onto the drawn
 * size in points; points are packed x/y floats.
 */
class ShapeCoordinates {
    private final Matrix toOutput;
    private final Matrix toLocal;
    private final float scaleX;
    private final float scaleY;
    private final long origin;

    ShapeCoordinates(float originX, float originY, float coordWidth, float coordHeight, float width, float height) {
        this.scaleX = coordWidth > 0 ? width / coordWidth : 1.0F;
        this.scaleY = coordHeight > 0 ? height / coordHeight : 1.0F;
        this.origin = PointCodec.of(0.0F, 0.0F);
        this.toOutput = new Matrix(scaleX, 0.0F, 0.0F, scaleY, -originX * scaleX, -originY * scaleY);
        this.toLocal = toOutput.copy();
        this.toLocal.invert();
    }

    /** Where the content is placed in the drawing. */
    long getOrigin() {
        return origin;
    }

    /** The packed x and y scale of one coordinate unit in points. */
    long getScale() {
        return PointCodec.of(scaleX, scaleY);
    }

    /** Maps the points in place to points (inverse: back to coordinate units). */
    void transformPoints(long[] points, boolean inverse) {
        (inverse ? toLocal : toOutput).transformPoints(points);
    }

    long transformPoint(long point, boolean inverse) {
        return (inverse ? toLocal : toOutput).transform(point);
    }
}
