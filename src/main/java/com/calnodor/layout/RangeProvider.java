package com.calnodor.layout;

/**
 * One entry of a table of contents: its level, its text (inserting the entry's _Toc bookmark
 * around the source text), the number of its list label and whether its page number is left out.
 */
interface RangeProvider {
    /** Puts a bookmark of the name around the entry's source text; the range of that text, null when there is none. */
    ElementCollection insertText(String bookmarkName) throws Exception;

    /**
     * The entry's level in the table of contents.
     */
    int getLevel();

    /** Whether the entry is written without its page number. */
    boolean isRtl();

    /** The entry's list number as runs to write before its text, null without one. */
    ElementCollection createSelection() throws Exception;

    ElementCollection getRange() throws Exception;

    String getText() throws Exception;
}
