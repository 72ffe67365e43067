package com.calnodor.layout;

import app.stream.Matrix;
import app.stream.Rect;

/** Bounds of rotated shapes. */
final class AngleUtil {
    private AngleUtil() {
    }

    /** The shape's rotation in degrees. */
    static float getAngle(AutoShape shape) {
        return (float) shape.getRotation();
    }

    /** The shape's own rotation (degrees) about the centre of its box. */
    static Matrix getTransform(AutoShape shape) {
        Matrix matrix = new Matrix();
        double rotation = shape.getRotation();
        // With no rotation the matrix stays the identity.
        if (rotation != 0.0) {
            // The pivot is the box centre: offset 100 and width 50 give x = 125.
            matrix.rotateAt((float) rotation, (float) (shape.getOffsetX() + shape.getWidth() / 2), (float) (shape.getOffsetY() + shape.getHeight() / 2), 1);
        }
        return matrix;
    }

    /** The box of the shape (position and size in its group's units) turned by its rotation and placed by the groups around it. */
    static Rect getBounds(ShapeContext context, Matrix rotation) {
        Node2 node = context.getInfo().getNode();
        Rect box = node.getBoundsRaw();
        // The rotation is copied, and the parent's transform is appended after it, so the shape
        // turns first and the groups then place it.
        Matrix matrix = rotation.copy();
        matrix.multiply(context.getParent().getTransform(), Matrix.APPEND);
        return matrix.transformRect(box);
    }
}
