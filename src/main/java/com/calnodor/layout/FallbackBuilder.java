package com.calnodor.layout;

/**
 * Puts the VML fallback of a DrawingML object in its place for the formats that cannot write
 * DrawingML. Only a fallback read with the object can be used: the model keeps no DrawingML
 * geometry that a new VML shape could be drawn from, so none is built (canCreate is false, and
 * convertToShape gives the kept fallback or null).
 */
final class FallbackBuilder {
    private FallbackBuilder() {
    }

    /** Replaces the object by its kept fallback; false when it has none or is not in the tree. */
    static boolean replace(Node2 shape, DocumentSaver saver) throws Exception {
        // A shape without a kept fallback, or one already out of the tree, is left untouched.
        Node2 fallback = shape.getFallback();
        if (fallback == null || shape.getParentNode() == null) {
            return false;
        }
        // The content is moved while the shape still marks its position in the tree; only then is
        // the shape removed.
        DocumentSaver.moveContent(fallback, shape);
        shape.remove();
        return true;
    }

    /**
     * The context and descend do not change the result. A shape without a fallback, or one not in
     * the tree, gives null.
     */
    static Node2 convertToShape(Node2 shape, LineLayout context, boolean descend) throws Exception {
        return replace(shape, null) ? shape.getFallback() : null;
    }

    static boolean canCreate(Node2 shape) {
        return false;
    }

    static Node2 createFallback(Node2 shape, LineLayout context, boolean inline) {
        return null;
    }
}
