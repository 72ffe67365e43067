package com.calnodor.layout;

/**
 * Control characters of a document's text: the characters a list label is followed by
 * (ListLevel.getTrailingCharacter: 0 tab, 1 space), and those that stand between the cells and
 * after the rows of a table whose text is inserted inline (DocumentInserter).
 */
final class ControlChars {
    /**
     * The label character for trailing mode 0; SPACE is the one for mode 1.
     */
    static final String TAB = "\t";
    static final String SPACE = " ";
    /** The section break character, written as text where no section can start (in a footnote). */
    static final char BREAK_CHAR = '\f';
    /** Stands between the texts of two cells, and before a list paragraph's text. */
    static final String SEPARATOR = TAB;
    /** Ends the text of a table's last cell: a paragraph mark. */
    static final String TERMINATOR = "\r";

    /**
     * No instances: the class holds only constants.
     */
    private ControlChars() {
    }
}
