package com.calnodor.layout;

/**
 * The x of a reversed (right-to-left) line box in its frame. positionBox first places the line as a
 * left-to-right one, so its start indents lie at the left and it ends where the end indent begins;
 * mirrored in the parent's content area, the end indent lies at the left and the width stays.
 */
class FrameSpacing {

    /** A locked frame's ascent kept at its minimum (LayoutFrame.applyLayoutBounds). No other minimum is known, so the ascent stays. */
    static int compute(LayoutFrame frame) throws Exception {
        return frame.getAscent();
    }

    /** A column's ascent moved down by the row offset's y (ColumnPart, with a footnote flow); x does not move it. */
    static int offsetFrom(ColumnPart box, int x, int y) throws Exception {
        // x plays no part: ascent 50 and y 10 give 60.
        return box.getAscent() + y;
    }

    static int adjustX(BoxNode b) throws Exception {
        // Example: content left 100 and end indent 20 give x 120; the start indents and the width
        // do not enter.
        return b.getParent().getContentLeft() + b.getTypeset().getEndIndent();
    }
}
