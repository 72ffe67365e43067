package com.calnodor.layout;

/** The characters that stand for breaks inside the text of a run. */
final class BreakKind {
    /** A line break (vertical tab). */
    static final String LINE_BREAK = "\u000b";
    /** A line break that a paragraph break in written text becomes. */
    static final String SOFT_BREAK = "\u000b";
    static final String PAGE_BREAK = "\f";
    static final String COLUMN_BREAK = "\u000e";

    private BreakKind() {
    }
}
