package com.calnodor.layout;

/**
 * Base of the mark spans of a structured document tag (BreakSpan) and of a form field: a mark
 * whose source has a control class (getBreakClass: 0 text, 1 check box, 2 list, 255 other), as
 * LayoutCursor2 names them (FORMFIELD.., SDT..) and ControlNodeInfo draws them. A mark span like
 * the others (RangeApplier tests them as MarkBase).
 */
abstract class SpanBase extends MarkBase {

    SpanBase(int kind) {
        // The kind goes to MarkBase unchanged.
        super(kind);
    }

    /**
     * 0 when the span breaks nothing; the subclasses classify their source's break type.
     */
    int getBreakClass() throws Exception {
        // 0 here is the same number as the text control class.
        return 0;
    }

    boolean isSplitBreak() throws Exception {
        // The base span never reports a split break.
        return false;
    }
}
