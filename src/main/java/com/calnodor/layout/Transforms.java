package com.calnodor.layout;

import app.stream.IntSizeCodec;
import app.stream.Matrix;
import app.stream.PositionCodec;
import app.stream.SizeCodec;

/** The matrices that place a group's children and a shape's picture. */
final class Transforms {
    private Transforms() {
    }

    /**
     * Maps the group's coordinate space (origin and coordinate size) onto the drawn size; with
     * rotated set, the group's rotation about its centre follows.
     */
    static Matrix forGroup(ContentNode group, long size, boolean rotated) {
        float coordWidth = group.getCoordWidth();
        float coordHeight = group.getCoordHeight();
        float sx = coordWidth > 0 ? SizeCodec.width(size) / coordWidth : 1.0F;
        // As in TransformHelper, a coordinate size of 0 or less keeps the scale at 1.
        float sy = coordHeight > 0 ? SizeCodec.height(size) / coordHeight : 1.0F;
        long origin = group.getPositionKey();
        // There is no position term, so the origin maps to 0. For example, origin y 40 with sy 2
        // gives ty = -80.
        Matrix matrix = new Matrix(sx, 0.0F, 0.0F, sy, -PositionCodec.xOf(origin) * sx, -PositionCodec.yOf(origin) * sy);
        if (rotated && group.getRotation() != 0.0) {
            // The turn is about the centre of the drawn size, not of the group's box.
            matrix.rotateAt((float) group.getRotation(), SizeCodec.width(size) / 2.0F, SizeCodec.height(size) / 2.0F, 1);
        }
        return matrix;
    }

    /** The scale the group is drawn at (packed x/y factors). */
    static long scaledSize(ContentNode group, float scaleX, float scaleY) {
        // The group is not read; only the two factors are packed.
        return SizeCodec.of(scaleX, scaleY);
    }

    /** The picture fills the shape: no extra placement. */
    static Matrix forPicture(AutoShape shape, TransformContext context) {
        return new Matrix();
    }
}
