package com.calnodor.layout;

/**
 * The control characters that stand for structure in a document's text: paragraph, cell and
 * section ends, breaks, field marks and note references, as strings so they can be appended
 * and searched for directly.
 */
final class NodeConstants {
    /** Ends a paragraph. */
    static final String PARAGRAPH_MARK = "\r";
    static final String PARAGRAPH_END = PARAGRAPH_MARK;
    static final String PARAGRAPH_BREAK = PARAGRAPH_MARK;
    /** Ends a table cell (and, as the row's last mark, a row). */
    static final String CELL_MARK = "\u0007";
    static final String CELL_END = CELL_MARK;
    /** Ends a table row. */
    static final String FIELD_TEXT = CELL_MARK;
    /** Ends a section (also a page break inside text). */
    static final String SECTION_MARK = "\f";
    static final String SECTION_BREAK = SECTION_MARK;
    static final String STORY_END = SECTION_MARK;
    /** A line break inside a paragraph. */
    static final String LINE_BREAK = "\u000b";
    static final String TAB = "\t";
    /** The text a font splitter holds until its first run is handed to it (TokenEmitter): none. */
    static final String SPLIT_CHARS = "";
    static final String COLUMN_BREAK = "\u000e";
    /** Same as PARAGRAPH_BREAK: the text of a paragraph's end. */
    static final String BREAK = PARAGRAPH_MARK;
    /** The space put between an unlinked field's text and a neighbour that would run into it. */
    static final String FIELD_SEPARATOR_TEXT = " ";
    /** The Unicode line separator. */
    static final String LINE_SEPARATOR = "\u2028";
    static final String SPACE = " ";
    static final String SOFT_HYPHEN = "\u001f";
    static final String NON_BREAKING_HYPHEN = "\u001e";
    static final String FIELD_START = "\u0013";
    static final String FIELD_SEPARATOR = "\u0014";
    static final String FIELD_END = "\u0015";
    /** Stands in the text where an automatically numbered footnote or endnote mark is. */
    static final String FOOTNOTE_REF = "\u0002";
    /** Stands in the text where a comment is anchored. */
    static final String ANNOTATION_REF = "\u0005";
    static final String CARRIAGE_RETURN = "\r";
    static final String LINE_FEED = "\n";
    static final String LF = LINE_FEED;
    static final String CR_LF = CARRIAGE_RETURN + LINE_FEED;

    /** Stands in the text of a paragraph that only holds blanks, so the HTML keeps its line. */
    static final String NO_BREAK_SPACE = "\u00a0";

    /**
     * Starts the run that follows a drawing of a row of drawings when the row goes on in the
     * text: the picture placeholder character (RowBatcher's only use).
     */
    static final String MARKER_PREFIX = "\u0001";

    /** The text of a symbol character in a DOC file: '(' with the character and font in sprmCSymbol. */
    static final String SYMBOL_CHAR = "(";

    /** A paragraph whose text ends in this (a page or section break) is not counted as a paragraph of the statistics. */
    static final String TRAILING_MARK = SECTION_MARK;
    /** A special character that counts as a character and ends the word before it (the footnote mark). */
    static final String SEPARATOR_MARK = FOOTNOTE_REF;

    /*
     * The texts TokenEmitter gives the tokens it makes of a run's control characters, by the box
     * kind of the token: a line break and a paragraph mark inside a run (21514, 21515) both end
     * the line, then a page break (21788), a column break (21779), a tab (12803), a fixed space
     * (9747), a non-breaking hyphen (9238) and an optional hyphen (11799).
     */
    static final String GROUP_MARK = LINE_BREAK;
    static final String LINE_MARK = SECTION_MARK;
    static final String PAGE_MARK = COLUMN_BREAK;
    static final String COLUMN_MARK = TAB;
    static final String NBSP_MARK = NO_BREAK_SPACE;
    static final String NOBREAK_MARK = NON_BREAKING_HYPHEN;
    static final String HYPHEN_MARK = SOFT_HYPHEN;

    /* The texts the XAML writer puts in a run for a tab, a non-breaking hyphen and a fixed space. */
    static final String RUN_START = TAB;
    static final String RUN_END = "\u2011";
    static final String FIELD_CODE = NO_BREAK_SPACE;

    private NodeConstants() {
    }
}
