package com.calnodor.layout;

/**
 * A highlighted range of run boxes inside a cell (BorderLines.computeBorderRects): its start and
 * end boxes (null start: the whole cell), the paragraph block the range is laid out in, and the
 * cell's packed position (PackedPoint), width and height, with the enclosing range as parent.
 * A holder: it returns what it was given (nothing in the tree creates one yet).
 */
class BoxRange {
    private final LayoutBox startBox;
    private final LayoutBox endBox;
    private final LayoutBox2 flow;
    /**
     * A packed position (PackedPoint), not a rectangle; the size is kept in width and height.
     */
    private final long rect;
    private final int width;
    private final int height;
    private final BoxRange parent;

    /**
     * Nothing is checked or copied. A null start box stands for the whole cell.
     */
    BoxRange(LayoutBox startBox, LayoutBox endBox, LayoutBox2 flow, long rect, int width, int height, BoxRange parent) {
        this.startBox = startBox;
        this.endBox = endBox;
        this.flow = flow;
        this.rect = rect;
        this.width = width;
        this.height = height;
        this.parent = parent;
    }

    LayoutBox getStartBox() {
        return startBox;
    }

    LayoutBox getEndBox() {
        return endBox;
    }

    LayoutBox2 getFlow() {
        return flow;
    }

    long getRect() {
        return rect;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    BoxRange getParent() {
        return parent;
    }
}
