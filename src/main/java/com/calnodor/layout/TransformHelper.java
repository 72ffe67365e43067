package com.calnodor.layout;

import app.stream.Matrix;
import app.stream.PositionCodec;
import app.stream.SizeCodec;

/** The matrices a group (node type 17) places its children with. */
final class TransformHelper {
    private TransformHelper() {
    }

    /**
     * Maps the group's coordinate space onto its box (scale = packed width/height in points):
     * moved by the coordinate origin, scaled, then (for the content) placed at the group's
     * position and turned by its rotation; the container matrix leaves out the rotation.
     */
    static Matrix createTransform(ContentNode group, long scale, boolean container) {
        float coordWidth = group.getCoordWidth();
        float coordHeight = group.getCoordHeight();
        // A zero or negative coordinate size keeps the scale at 1 instead of dividing by it.
        float sx = coordWidth > 0 ? SizeCodec.width(scale) / coordWidth : 1.0F;
        float sy = coordHeight > 0 ? SizeCodec.height(scale) / coordHeight : 1.0F;
        long origin = group.getPositionKey();
        // Example: origin x 100, sx 0.5 and offset 20 give tx = 20 - 50 = -30, so coordinate 100
        // lands on the group's left edge.
        Matrix matrix = new Matrix(sx, 0.0F, 0.0F, sy, (float) group.getOffsetX() - PositionCodec.xOf(origin) * sx,
                (float) group.getOffsetY() - PositionCodec.yOf(origin) * sy);
        // The container matrix never rotates; only the content matrix turns, about the centre of
        // the box.
        if (!container && group.getRotation() != 0.0) {
            matrix.rotateAt((float) group.getRotation(), (float) (group.getOffsetX() + group.getWidth() / 2),
                    (float) (group.getOffsetY() + group.getHeight() / 2), 1);
        }
        return matrix;
    }

    /** The scale of the group's parent (packed x/y): the parent's own scale, as the box hands it on. */
    static long getOffset(ContentNode group, float parentScaleX, float parentScaleY) {
        // The group is not read; only the parent's scale is packed and returned.
        return SizeCodec.of(parentScaleX, parentScaleY);
    }
}
