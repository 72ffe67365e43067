package com.amazon.adapter.handlers.transform;

/**
 * Picks the transform class for a value: matrix3d(...) or else matrix(...); a value of any other form
 * stays unparsed.
 */
public class TransformFactory {
    public Transform create(String transformValue) {
        if (transformValue != null && transformValue.startsWith("matrix3d(")) {
            return new Matrix3dTransform();
        }
        return new MatrixTransform();
    }
}
