package com.calnodor.layout;

/** Shape kinds the renderer treats apart. */
final class ShapeKinds {
    private ShapeKinds() {
    }

    /**
     * A picture frame (shape type 75): drawn as its picture with a border frame instead of
     * geometry segments.
     */
    static boolean isDecoration(AutoShape shape) {
        // Only shape type 75 counts; every other type returns false.
        return shape.getShapeType() == 75;
    }
}
