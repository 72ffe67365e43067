package com.calnodor.layout;

/** What a table of contents takes its entries from: the TOC field's switches, as its entry collector reads them. */
interface TocFieldInfo {
    /** The level a paragraph style gives its paragraphs by the \t switch, -1 when the style is not listed. */
    int getOutlineLevel(RuleItem style) throws Exception;

    /** \o: the outline levels (heading styles) taken. */
    LevelRange getOutlineSet() throws Exception;

    /** \l: the levels of the TC fields taken. */
    LevelRange getLabelSet() throws Exception;

    /**
     * Whether the \f switch is given at all.
     */
    boolean hasEntryTypeSwitch() throws Exception;

    /** \f: the entry type of the TC fields taken. */
    int getEntryType() throws Exception;

    /**
     * Whether the \o switch is given.
     */
    boolean hasOutlineSwitch() throws Exception;

    /**
     * Whether the \l switch is given.
     */
    boolean hasLabelSwitch() throws Exception;

    /**
     * \t: listed paragraph styles give their own levels, read through getOutlineLevel.
     */
    boolean hasTextStyles() throws Exception;

    /** \a or \c: a table of figures (captions). */
    boolean isTableOfFigures() throws Exception;

    /**
     * The sequence name of a table of figures, null when there is none.
     */
    String getSequenceName() throws Exception;

    String getEntryLabel() throws Exception;

    /** \b: entries only from a bookmark's range. */
    boolean hasBookmark() throws Exception;

    /**
     * The range of the \b bookmark, null when there is none.
     */
    BookmarkRange getBookmarkRange() throws Exception;

    /** The table's own field start and end: a paragraph that holds them gives no entry of its own. */
    FieldBegin getStartNode();

    /**
     * The table's own field end; see getStartNode.
     */
    LineElement getEndNode();

    /** The u switch without the t switch: paragraphs are taken by their own outline level only. */
    boolean hasNoStyleLevels() throws Exception;
}
