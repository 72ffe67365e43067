package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Receives the content of a binary (DOC) document as its reader walks the text streams: sections,
 * stories, paragraphs, text, fields, tables, notes, comments, bookmarks and shapes, in document
 * order. DocumentReader builds the node tree from these calls.
 */
interface DocumentHandler {
    void finalizeElements() throws Exception;

    /**
     * Calls arrive in document order, so a begin call and its matching end call enclose everything
     * reported between them.
     */
    void beginDocument();

    /** The code of the innermost open field, or null. */
    String getFontName();


    void finishDocument(boolean text) throws Exception;

    void addShapeAnchor(MarkerData anchor);

    void endSection();

    void beginSection();

    void endHeaderStory();

    void addSectionBreak(int kind);

    void endCommentStory();

    void beginFootnoteSeparator(int type);

    void endFootnoteSeparator();

    void beginParagraph();

    void endParagraph(CharProperties props, ParagraphProperties cursor) throws Exception;

    void insertText(String text, ParagraphProperties cursor);

    void insertChar(char ch, ParagraphProperties cursor) throws Exception;

    void insertSymbol(FieldState cs, ParagraphProperties cursor);

    /**
     * A field's code comes between beginField and fieldSeparator, and its result between
     * fieldSeparator and fieldEnd.
     */
    void beginField(ParagraphProperties cursor, int type, String fieldCode);

    void fieldSeparator(ParagraphProperties cursor, SeparatorInfo data);

    void fieldEnd(ParagraphProperties cursor, boolean error, boolean locked, boolean dirty) throws Exception;

    void insertShape(Node2 shape);

    void writeChart(Chart chart, ParagraphProperties cursor);

    void beginTable(AutoShape drawing);

    void endTable(AutoShape drawing);

    void beginAnnotation(int storyKind, boolean numAsIndex, String num, ParagraphProperties cursor);

    void endFootnote();

    void beginHyperlink(int annotType, String title, String author, DateTimeValue created, ParagraphProperties cursor);

    void closeOpenCells();

    void beginListFormat(int index);

    void beginListOverride(int index);

    void addSettingInt(String name, int value);

    void addSettingString(String value);

    void addBookmark(NamedRangeNode bm);

    void addIndexedNode(IndexedNode n);

    void addStyleDefinition(String style, String name);

    /**
     * Rows and cells are reported inside beginTableNode and endTableNode in the same begin/end
     * way.
     */
    void beginTableNode();

    void endTableNode();

    void beginRow();

    void endRow(Config props);

    void beginCell();

    void endCell();

    /**
     * This is the only begin call that returns the node it opens.
     */
    ElementNode2 beginSmartTag();

    void endSmartTag();

    void insertFileReference(FileReference x);

    int getStackOffset();

    void report(int severity, String message);
}
