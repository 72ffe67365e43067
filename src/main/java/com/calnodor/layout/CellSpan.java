package com.calnodor.layout;

/**
 * A cell, or the leading or trailing grid of a row, as TableLayoutEngine sees it: the grid
 * columns it spans, its preferred width and the width its content needs at least.
 */
class CellSpan {
    private int span;
    private Length preferredWidth;
    /**
     * Only the span and preferred width can change after construction; the content minimum stays
     * as built.
     */
    private final int minContentWidth;

    CellSpan(int span, Length preferredWidth, int minContentWidth) {
        this.span = span;
        this.preferredWidth = preferredWidth;
        this.minContentWidth = minContentWidth;
    }

    int getSpan() {
        return span;
    }

    void setSpan(int span) {
        this.span = span;
    }

    Length getPreferredWidth() {
        return preferredWidth;
    }

    void setPreferredWidth(Length width) {
        preferredWidth = width;
    }

    int getMinContentWidth() {
        return minContentWidth;
    }
}
