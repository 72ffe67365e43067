package com.calnodor.layout;

/** A floating shape's anchor in a DOC story (SPA, MS-DOC 2.9.253): the shape id, its rectangle in twips and its flags (fHdr, bx, by, wr, wrk ...). */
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
     * Gives the shape the anchor's size and position (points, from the origin bx and by name: 0 margin,
     * 1 page, 2 column / paragraph) and its wrapping (wr: 1 top and bottom, 2 square, 3 none, 4 tight,
     * 5 through; 0, square round a shape that needs no frame, as 2). In a file newer than Word 97 the
     * shape's own posrelh/posrelv (912, 914, read from its properties) give the origin when set.
     */
    void bind(Node2 shape, boolean newer) {
        // Twips to points means dividing by 20, so a left of 1440 twips gives an offset of 72
        // points.
        shape.setOffsetX(left / 20.0);
        shape.setOffsetY(top / 20.0);
        // The size comes from the rectangle: left 1440 and right 2880 give a width of 72 points.
        shape.setWidthUnchecked((right - left) / 20.0);
        shape.setHeightUnchecked((bottom - top) / 20.0);
        if (!newer || !shape.getAttributes().contains(912))
            shape.setWidthMode((flags >> 1) & 3);
        if (!newer || !shape.getAttributes().contains(914))
            shape.setHeightMode((flags >> 3) & 3);
        // wr sits in bits 5-8 of the flags, so flags 0x60 give 3, none. A value of 0 is taken as
        // 2.
        int wr = (flags >> 5) & 0xF;
        shape.setWrapType(wr == 0 ? 2 : wr);
    }
}
