package com.calnodor.layout;

/**
 * A note separator mark of a drawn line (box kinds 9244 and 9245: the separator and continuation
 * separator characters \u0003 and \u0004 of a note separator story): the renderer gets
 * visitSeparator and draws the separator line.
 */
class MarkLayout extends FormFieldNode {
    MarkLayout(Part node) {
        super(node);
    }

    /** Whether this is the continuation separator (kind 9245) rather than the separator (9244). */
    boolean isContinuation() throws Exception {
        return getTypeCode() == 9245;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitSeparator(this);
    }
}
