package com.calnodor.layout;

/** A floating shape's anchor in a DOC story (SPA, MS-DOC 2.9.253): the shape id and its rectangle in twips. */
class ShapeAnchor {
    final int shapeId;
    final int left;
    final int top;
    final int right;
    final int bottom;
    final int flags;

    ShapeAnchor(int shapeId, int left, int top, int right, int bottom, int flags) {
        this.shapeId = shapeId;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.flags = flags;
    }

    /**
     * Gives the shape the anchor's size (points) and position (twips, Node2.setLeftEdge/setTopEdge).
     * The flag (a file newer than Word 97) is not needed for that.
     */
    void bind(Node2 shape, boolean newer) {
        shape.setLeftEdge(left);
        shape.setTopEdge(top);
        shape.setWidthUnchecked((right - left) / 20.0);
        shape.setHeightUnchecked((bottom - top) / 20.0);
    }
}
