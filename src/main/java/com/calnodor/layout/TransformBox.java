package com.calnodor.layout;

import app.stream.Matrix;

/**
 * The placement that the groups around a shape give it (Measurer): the composed matrix, the scale
 * of one coordinate unit in points on each axis, and the rotation so far (degrees).
 */
class TransformBox {
    private final Matrix transform;
    /**
     * The scale on each axis, in points per coordinate unit. It is 1 when no group scales the
     * shape.
     */
    private final float offsetX;
    private final float offsetY;
    /**
     * The rotation so far, in degrees.
     */
    private final float angle;

    TransformBox(Matrix transform, float offsetX, float offsetY, float angle) {
        this.transform = transform;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.angle = angle;
    }

    /** No group: identity, unit scale, no rotation. */
    static TransformBox empty() {
        // A scale of 1 and an angle of 0 make this the neutral starting point for nested groups.
        return new TransformBox(new Matrix(), 1.0F, 1.0F, 0.0F);
    }

    Matrix getTransform() {
        return transform;
    }

    float getOffsetX() {
        return offsetX;
    }

    float getOffsetY() {
        return offsetY;
    }

    float getAngle() {
        return angle;
    }
}
