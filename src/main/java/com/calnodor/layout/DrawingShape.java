package com.calnodor.layout;

/**
 * A floating drawing of the HTML save (wrap type 3: in front of or behind the text), collected
 * before the body is written so the writer can find it again when it reaches it.
 */
class DrawingShape {
    private final Node2 shape;

    private DrawingShape(Node2 shape) {
        this.shape = shape;
    }

    /**
     * One wrapper per shape in the same order, so drawings[i] holds shapes[i]; the document is not
     * read.
     */
    static DrawingShape[] create(Document2 document, Node2[] shapes) {
        DrawingShape[] drawings = new DrawingShape[shapes.length];
        for (int i = 0; i < shapes.length; i++) {
            drawings[i] = new DrawingShape(shapes[i]);
        }
        return drawings;
    }

    Node2 getShape() {
        return this.shape;
    }
}
