package com.calnodor.layout;

/**
 * Base of the spans that stand for a break in a line (section, page and column breaks): a layout
 * box with a display type and a break class.
 */
abstract class SpanBase extends LayoutBox {

    SpanBase(int displayType) {
        if (displayType != 0) {
            setDisplayType(displayType);
        }
    }

    /**
     * 0 when the span breaks nothing; the subclasses classify their source's break type.
     */
    int getBreakClass() {
        return 0;
    }

    boolean isSplitBreak() throws Exception {
        return false;
    }
}
