package com.calnodor.layout;

import app.stream.Matrix;

/**
 * The placement a parent group hands to a child while a shape tree is rendered: the group's child
 * matrix, the scale of group units to output units and the rotation so far (degrees).
 */
class TransformContext {
    private final Matrix matrix;
    private final float scaleX;
    private final float scaleY;
    /**
     * The rotation in degrees, kept as a double unlike the float scales.
     */
    private final double rotation;

    TransformContext(Matrix matrix, float scaleX, float scaleY, double rotation) {
        this.matrix = matrix;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /** No transform: the top-level shape of a render. */
    static TransformContext identity() {
        // Each call creates a new identity Matrix, so a caller that changes one does not affect
        // other renders.
        return new TransformContext(new Matrix(), 1.0F, 1.0F, 0.0);
    }

    Matrix getMatrix() {
        return matrix;
    }

    float getScaleX() {
        return scaleX;
    }

    float getScaleY() {
        return scaleY;
    }

    double getRotation() {
        return rotation;
    }
}
