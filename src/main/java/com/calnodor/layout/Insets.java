package com.calnodor.layout;

/** The insets of a shape's text (EMUs): left, top, right, bottom. */
class Insets {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * The values are kept as given, in EMUs. Nothing checks for negative insets.
     */
    Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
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
}
