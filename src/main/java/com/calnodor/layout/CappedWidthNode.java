package com.calnodor.layout;

import app.stream.Codes;

/**
 * The short line drawn between the text and the notes of a page (LayoutCursor2's SEPARATOR): the
 * continuation line (WidthNode) capped to a part of the column width.
 */
class CappedWidthNode extends WidthNode {
    CappedWidthNode(int kind, String text) {
        super(kind, text);
    }

    /** The continuation line's width, at most 144 points (2 inches, the fixed width BreakBox gives kind 10528). */
    @Override
    int getTextExtent() throws Exception {
        // The line is never wider than the column; a column under 144 points keeps its own width.
        return Math.min(super.getTextExtent(), Codes.scale(144));
    }
}
