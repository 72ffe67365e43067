package com.calnodor.layout;

/**
 * Base of the spans that stand for a break in a line (section, page and column breaks): a layout
 * box with a box kind and a break class.
 */
abstract class SpanBase extends LayoutBox {

    /**
     * The box kind this span reports from isTopLevelFlow: 0 for a mark without content, 9217 for
     * a note reference marker.
     */
    private final int kind;

    SpanBase(int kind) {
        this.kind = kind;
    }

    @Override
    int isTopLevelFlow() {
        return kind;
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
