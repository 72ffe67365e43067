package com.calnodor.layout;

import java.nio.charset.Charset;

/**
 * The state of one RTF load: the document, the reader's state stack and the code page in force.
 */
class RtfParserState {
    private final Document2 document;
    private final ParseSettings settings;
    private final StateStack stateStack;
    // \ansi, the RTF default, is code page 1252.
    private Charset decoder = Charset.forName("windows-1252");
    private RtfContentBuilder writer;
    private StyleUpdateBatch batch;
    private final RtfTableTracker tableTracker = new RtfTableTracker();
    private final java.util.HashMap<Integer, Integer> styleIndexes = new java.util.HashMap<>();
    private final RevisionAuthors revisionAuthors = new RevisionAuthors();
    private String revisionAuthor;
    private app.stream.DateTimeValue revisionDate = app.stream.DateTimeValue.MIN_VALUE;
    private Edge currentBorder;
    private boolean legacyIndents = true;
    private final java.util.ArrayList<app.stream.ArgbColor> colors = new java.util.ArrayList<>();

    RtfParserState(Document2 document, ParseSettings settings) {
        this.document = document;
        this.settings = settings;
        // The stack's bottom state is the \rtf root with RtfBodyHandler, so the outermost group is
        // handled by the body handler.
        this.stateStack = new StateStack(new ControlToken("\\rtf", 0), new RtfBodyHandler(this));
    }

    Document2 getDocument() {
        return document;
    }

    /** The builder of the document's content, one for the load. */
    RtfContentBuilder getWriter() {
        // Made on first use and kept, so every caller in the load writes into the same builder and
        // content stack.
        if (writer == null) {
            writer = new RtfContentBuilder(this);
        }
        return writer;
    }

    /** Suspends the style sheet's updates while the document is read. */
    StyleUpdateBatch getBatch() {
        if (batch == null) {
            batch = new StyleUpdateBatch(document);
        }
        return batch;
    }

    /** The scopes of paragraph formatting: the reader's states (current() is the current state's). */
    StateStack getScopes() {
        return stateStack;
    }

    /**
     * Whether \li and \ri are the paragraph's left and right indents (1160/1150). Documents that
     * write the logical \lin and \rin keep \li/\ri apart (1620/1630). On unless set off, so
     * a left-to-right paragraph gets its indents from either word.
     */
    boolean hasLegacyIndents() {
        return legacyIndents;
    }

    void setLegacyIndents(boolean value) {
        legacyIndents = value;
    }

    /** The colour table (\colortbl): the colour at the index; EMPTY (automatic) when the table has none there. */
    app.stream.ArgbColor getColor(int index) {
        // A negative index, or one past the table, yields EMPTY rather than an exception, so a
        // colour word naming a missing entry reads as automatic.
        return index >= 0 && index < colors.size() ? colors.get(index) : app.stream.ArgbColor.EMPTY;
    }

    void addColor(app.stream.ArgbColor color) {
        colors.add(color);
    }

    /** The load's settings, which the field handler reads (FieldShapeHandler). */
    ParseSettings getFieldContext() {
        return settings;
    }

    /** The content builder's stack of open nodes. */
    ContentStack getNodeStack() {
        return getWriter().getContentStack();
    }

    /** The destination handler that takes the text now, or null (a known control word other than a destination spec clears it). */
    private ControlHandler destination;

    ControlHandler getDestination() {
        return destination;
    }

    void setDestination(ControlHandler handler) {
        destination = handler;
    }

    /** The content builder's table flow over the paragraphs' table depth. */

    private final FlowControl flow = new FlowControl(tableTracker);

    FlowControl getFlow() {
        return flow;
    }

    RtfTableTracker getTableTracker() {

        return tableTracker;
    }

    /** The istd of the style the RTF style number (\s) names, as the style sheet registered it; defaultIstd when unknown. */
    int getStyleIndex(Integer styleNumber, int defaultIstd) {
        // No \s (null) and a number the style sheet never registered both give defaultIstd.
        Integer istd = styleNumber == null ? null : styleIndexes.get(styleNumber);
        return istd != null ? istd.intValue() : defaultIstd;
    }

    void setStyleIndex(int styleNumber, int istd) {
        // A number registered again keeps only the last istd.
        styleIndexes.put(Integer.valueOf(styleNumber), Integer.valueOf(istd));
    }

    RevisionAuthors getRevisionAuthors() {
        return revisionAuthors;
    }

    /** The author and date of the paragraph revision being read (\prauth, \prdate). */
    String getRevisionAuthor() {
        return revisionAuthor;
    }

    void setRevisionAuthor(String value) {
        revisionAuthor = value;
    }

    app.stream.DateTimeValue getRevisionDate() {
        return revisionDate;
    }

    void setRevisionDate(app.stream.DateTimeValue value) {
        revisionDate = value;
    }

    /**
     * A paragraph border word (\brdrt, \brdrl...): a new border goes under the key and the border
     * words that follow (style, width, colour, spacing) describe it.
     */
    void startParagraphBorder(AttributeBag props, int key) {
        // Each border word starts a fresh Edge. The earlier one stays under its own key, and later
        // style words no longer reach it.
        currentBorder = new Edge();
        props.setAttr(key, currentBorder);
    }

    /** The border the border words describe, or null before the first border word. */
    /**
     * A word of another family met in a paragraph group (\spv, \fafixed, \tleq, \brdrdashdot,
     * \brdrdashdotdot): the two dash-dot border words give the current border its line style (the
     * binary format's numbering: 8 dot dash, 9 dot dot dash, as the writers read 3/6/7); the others
     * are not kept by the model.
     */
    void handleKeyword(String keyword) {
        // Before any border word there is nothing to style, so the word is ignored.
        Edge border = getCurrentBorder();
        if (border == null) {
            return;
        }
        if ("\\brdrdashdot".equals(keyword)) {
            border.setLineStyle(8);
        } else if ("\\brdrdashdotdot".equals(keyword)) {
            border.setLineStyle(9);
        }
    }

    Edge getCurrentBorder() {

        return currentBorder;
    }

    /**
     * The same stack that getScopes returns.
     */
    StateStack getStateStack() {
        return stateStack;
    }

    Charset getDecoder() {
        return decoder;
    }

    /** \ansicpgN: the code page of the text; null keeps the current one. */
    void setDecoder(Charset charset) {
        // A null leaves 1252, or the last charset set, in force.
        if (charset != null) {
            decoder = charset;
        }
    }

    /** The font table (\fonttbl): font names by their \fN number. */
    private final java.util.HashMap<Integer, String> fonts = new java.util.HashMap<>();

    void addFont(int number, String name) {
        // A font number defined twice keeps the last name.
        fonts.put(Integer.valueOf(number), name);
    }

    /** The lists made for old-style numbering ({\*\pn}), by their settings (RtfNumberingHandler). */
    private final java.util.HashMap<String, ListTemplate> numberingLists = new java.util.HashMap<>();

    java.util.HashMap<String, ListTemplate> getNumberingLists() {
        // The map itself is returned. RtfNumberingHandler keys it by bullet, style, start, font
        // and label text and adds to it, so paragraphs with equal settings share one list.
        return numberingLists;
    }

    /** The document's page size and margins (\paperw ... \margb): what \sectd resets a section to. */
    private final MarkerData documentSection = new MarkerData();

    MarkerData getDocumentSection() {
        return documentSection;
    }

    /** The list table's definitions by their \listid, for the list override table (RtfListTableHandler). */
    private final java.util.HashMap<Integer, ListDefinition> listDefinitions = new java.util.HashMap<>();

    java.util.HashMap<Integer, ListDefinition> getListDefinitions() {
        return listDefinitions;
    }

    /** \deffN: the number of the document's default font. */
    private int defaultFont;

    int getDefaultFont() {
        return defaultFont;
    }

    void setDefaultFont(int number) {
        defaultFont = number;
    }

    /** The name of font number N, or null when the table has none. */
    String getFontName(int number) {
        // A font number the table lacks gives null, and RtfNumberingHandler then sets no font for
        // the label.
        return fonts.get(Integer.valueOf(number));
    }

    void addWarning(int type, String message) {
        // Without a callback the warning is dropped. Otherwise it goes out as a CssError built
        // from the given type, 13 and the message.
        if (settings.getWarningCallback() != null) {
            settings.getWarningCallback().warning(new CssError(type, 13, message));
        }
    }
}
