package com.calnodor.layout;

import app.stream.Matrix;
import app.stream.PointCodec;

/**
 * The mapping of a shape's own coordinate space (its coordinate origin and size) onto the drawn
 * size in points; points are packed x/y floats.
 */
class ShapeCoordinates {
    private final Matrix toOutput;
    private Matrix toLocal;
    private final float scaleX;
    private final float scaleY;
    private final long origin;

    ShapeCoordinates(float originX, float originY, float coordWidth, float coordHeight, float width, float height, long origin) {
        // A coordinate width of zero or less keeps a scale of 1, so no division by zero. Example:
        // coordinate width 21600 drawn at 108 pt gives scale 0.005.
        this.scaleX = coordWidth > 0 ? width / coordWidth : 1.0F;
        this.scaleY = coordHeight > 0 ? height / coordHeight : 1.0F;
        this.origin = origin;
        // Coordinate x maps to (x - originX) * scaleX. Example: origin 0, scale 0.005 puts x =
        // 10800 at 54 pt.
        this.toOutput = new Matrix(scaleX, 0.0F, 0.0F, scaleY, -originX * scaleX, -originY * scaleY);
    }

    /** The mapping to points, or back; the way back is made when first asked for (a shape of zero width or height has none). */
    private Matrix mapping(boolean inverse) {
        // The inverse is cached; toOutput is fixed at construction, so it never goes stale.
        if (inverse && toLocal == null) {
            toLocal = toOutput.copy();
            toLocal.invert();
        }
        return inverse ? toLocal : toOutput;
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
        mapping(inverse).transformPoints(points);
    }

    long transformPoint(long point, boolean inverse) {
        return mapping(inverse).transform(point);
    }
}
