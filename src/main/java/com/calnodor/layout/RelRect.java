package com.calnodor.layout;

import app.stream.IntRect;

/** A rectangle of layout units that a floater keeps text out of (ExclusionList). Immutable. */
class RelRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    RelRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    RelRect(IntRect r) {
        this(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
    }

    int getLeft() {
        return left;
    }

    int getTop() {
        return top;
    }

    int getRight() {
        return right;
    }

    int getBottom() {
        return bottom;
    }

    IntRect getBounds() {
        // IntRect takes a width and height: (2,3,10,8) gives width 8 and height 5.
        return new IntRect(left, top, right - left, bottom - top);
    }

    boolean isEmpty() {
        // Right and bottom are exclusive: right equal to left holds nothing.
        return right <= left || bottom <= top;
    }

    boolean intersects(IntRect r) {
        // The comparisons are strict, so rectangles that only share an edge do not intersect.
        return r.getLeft() < right && left < r.getRight() && r.getTop() < bottom && top < r.getBottom();
    }

    /**
     * The rectangle as seen from a line slot at x of the given width, for a float placed against
     * the given horizontal and vertical references (ExclusionList). Floats and slots are
     * kept in the same column coordinates, so the rectangle stays as it is.
     */
    RelRect relativeTo(int horizontalAnchor, int verticalAnchor, int x, int width) {
        // Returning the same instance relies on RelRect being immutable.
        return this;
    }

    /** Grows the rectangle by the given amount on each side. */
    RelRect inflate(int dLeft, int dTop, int dRight, int dBottom) {
        // Negative amounts shrink the rectangle, and the result may then be empty.
        return new RelRect(left - dLeft, top - dTop, right + dRight, bottom + dBottom);
    }
}
