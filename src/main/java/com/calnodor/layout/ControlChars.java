package com.calnodor.layout;

/** The characters a list label is followed by (ListLevel.getTrailingCharacter: 0 tab, 1 space). */
final class ControlChars {
    static final String TAB = "\t";
    static final String SPACE = " ";
    /** The section break character, written as text where no section can start (in a footnote). */
    static final char BREAK_CHAR = '\f';

    private ControlChars() {
    }
}
