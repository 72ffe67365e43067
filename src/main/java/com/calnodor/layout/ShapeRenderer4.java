package com.calnodor.layout;

/**
 * Gives the legacy form of a DrawingML auto shape (kinds 0, 1 and 8): the shape model is the same,
 * so the replacement is a copy of the shape (with its children when deep).
 */
class ShapeRenderer4 {
    Node2 convert(AutoShape shape, boolean deep) throws Exception {
        // The copy always takes the shape's children.
        return (Node2) shape.cloneNode(true);
    }
}
