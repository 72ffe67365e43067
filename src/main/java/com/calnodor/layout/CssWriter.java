package com.calnodor.layout;

import app.stream.ResultValue;
import java.util.ArrayList;

/**
 * Writes the CSS of the HTML save. This base writes every style inline (a style attribute on the
 * element); the rules added with addRule (page and font rules) go into one style element at the
 * top of the body. StyledTableBox (inline), StyledTableWriter (style sheet in the document) and
 * ExternalCssWriter (separate .css file) are the three kinds the options choose from.
 * The style hooks (styleBox, styleText, styleRow...) write the style attribute of the element
 * just started.
 */
class CssWriter {
    private final Document2 document;
    private final boolean savingNode;
    private final SaveOptions options;
    private final TextBuffer textBuffer;
    private final HtmlOutputListener listener;
    private final ElementRenderer elementRenderer;
    private final WarningCollector warnings;
    private final ArrayList<CssBlock> rules = new ArrayList<>();
    private StyleMap pendingStyle;
    private boolean firstInBlock;
    private boolean lastInBlock;

    CssWriter(Document2 document, boolean savingNode, SaveOptions options, TextBuffer textBuffer, HtmlOutputListener listener, ElementRenderer elementRenderer, WarningCollector warnings) {
        this.document = document;
        this.savingNode = savingNode;
        this.options = options;
        this.textBuffer = textBuffer;
        this.listener = listener;
        this.elementRenderer = elementRenderer;
        this.warnings = warnings;
    }

    // ---- what HtmlDocumentWriter calls

    void addRule(CssBlock rule) {
        this.rules.add(rule);
    }

    void addRules(Iterable<CssBlock> newRules) {
        for (CssBlock rule : newRules) {
            addRule(rule);
        }
    }

    ArrayList<CssBlock> getRules() {
        return this.rules;
    }

    /** The whole style sheet text of the rules added so far. */
    String getStyleSheetText() {
        StringBuilder text = new StringBuilder();
        for (CssBlock rule : this.rules) {
            text.append(rule.toCss(this.options.isPrettyFormat())).append(this.options.isPrettyFormat() ? "\r\n" : " ");
        }
        return text.toString();
    }

    /** Called once the rules are complete, before the document is written. Inline styles need nothing more. */
    void writeStyleSheet() throws Exception {
    }

    /** Writes the body's style attribute (document default font) and then the collected rules. */
    void writeBodyStyle() throws Exception {
        StyleMap style = new StyleMap();
        ParagraphProperties defaults = this.document.getStyles().getParagraphProperties();
        if (defaults != null) {
            addRunStyle(new InlineRun(defaults, this.document), 0, style);
        }
        if (!style.isEmpty()) {
            getElement().writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
        }
        if (!this.rules.isEmpty()) {
            HtmlWriter html = getElement();
            html.startElement("style");
            html.writeAttribute("type", "text/css");
            html.writeText(getStyleSheetText());
            html.endElement("style");
        }
    }

    void writeSectionStyle(ParagraphMarker section) throws Exception {
        styleBox(section);
    }

    /** Adds what the paragraph's style gives that the paragraph format does not show (nothing for inline styles). */
    void addParagraphStyle(ElementNode paragraph, StyleMap style) throws Exception {
    }

    /** Writes the paragraph's style attribute from its format, its frame indent (points) and the style collected so far. */
    void writeParagraphStyle(ElementNode paragraph, CharProperties format, double frameIndent, StyleMap style) throws Exception {
        StyleMap own = buildStyle(paragraph, format, 0);
        if (frameIndent != 0.0) {
            own.setLength("margin-left", frameIndent + twipsToPoints(format.getInt(1160, 0)), 4);
        }
        style.merge(own);
        writeStyle(style);
    }

    /** Called at the end of the body. */
    void finish() throws Exception {
        finishStyle();
    }

    // ---- style hooks

    void styleBox(ParagraphMarker section) {
    }

    void styleText(InlineRun run, int startIndex, int endIndex, StyleMap style) throws Exception {
        StyleMap own = new StyleMap();
        if (style != null) {
            own.merge(style);
        }
        addRunStyle(run, 0, own);
        writeStyle(own);
    }

    void styleRow(Table table, double totalWidth) throws Exception {
        StyleMap style = new StyleMap();
        if (totalWidth > 0) {
            style.setLength("width", totalWidth, 4);
        }
        style.set("border-collapse", "collapse");
        writeStyle(style);
    }

    void styleBoxBorders(FieldNode row) throws Exception {
    }

    void styleCaption(TableCaption caption) throws Exception {
    }

    /**
     * The style of a section's div from its page setup: with page setup exported, the width of
     * the page's text column (page borders are not modelled, so includeBorders adds nothing more).
     */
    void collectStyle(PageFlow page, StyleMap style, boolean includeBorders) {
        if (includeBorders && page != null) {
            style.setLength("width", page.pageWidth() - page.innerWidth() - page.outerWidth(), 4);
        }
    }

    /** Adds the heading style (bold, no extra weight declared) of a heading paragraph (null: none). */
    void mergeStyle(StyleMap style, ElementNode heading, boolean replace) throws Exception {
        if (heading != null && (replace || style.get("font-weight") == null)) {
            style.set("font-weight", "bold");
        }
    }

    void finishStyle() throws Exception {
        this.pendingStyle = null;
    }

    /** The paragraph's CSS from its format: margins, indents, alignment, spacing (attributes in twips). */
    protected StyleMap buildStyle(ElementNode paragraph, CharProperties format, int listLevel) throws Exception {
        StyleMap style = new StyleMap();
        int before = format.getInt(1200, 0);
        int after = format.getInt(1220, 0);
        int left = format.getInt(1160, 0);
        int right = format.getInt(1150, 0);
        style.setLengths("margin", twipsToPoints(before), twipsToPoints(right), twipsToPoints(after), twipsToPoints(left), 4);
        int first = format.getInt(1170, 0);
        if (first != 0) {
            style.setLength("text-indent", twipsToPoints(first), 4);
        }
        switch (format.getInt(1020, 0)) {
            case 1: style.set("text-align", "center"); break;
            case 2: style.set("text-align", "right"); break;
            case 3: style.set("text-align", "justify"); break;
            default: break;
        }
        if (Boolean.TRUE.equals(format.get(1040))) {
            style.set("page-break-inside", "avoid");
        }
        if (Boolean.TRUE.equals(format.get(1050))) {
            style.set("page-break-after", "avoid");
        }
        return style;
    }

    /** The CSS of a stretch of text in the given font slot. */
    StyleMap buildRunStyle(InlineRun run, int fontSlot) throws Exception {
        StyleMap style = new StyleMap();
        addRunStyle(run, fontSlot, style);
        return style;
    }

    static void addRunStyle(InlineRun run, int fontSlot, StyleMap style) throws Exception {
        String font = run.getFontName(fontSlot);
        if (font != null && !font.isEmpty()) {
            style.set("font-family", "'" + font.replace("'", "\\'") + "'");
        }
        double size = run.getFontSize();
        if (size > 0) {
            style.setLength("font-size", size, 4);
        }
        if (run.isBold()) {
            style.set("font-weight", "bold");
        }
        if (run.isItalic()) {
            style.set("font-style", "italic");
        }
        boolean strike = run.isSingleStrike() || run.isDoubleStrike();
        if (run.getUnderline() != 0 || strike) {
            style.set("text-decoration", run.getUnderline() == 0 ? "line-through" : strike ? "underline line-through" : "underline");
        }
        if (run.isSuperscript() || run.isSubscript()) {
            style.set("vertical-align", run.isSuperscript() ? "super" : "sub");
        }
        if (run.isAllCaps()) {
            style.set("text-transform", "uppercase");
        }
        String color = toCssColor(run.getColor());
        if (color != null) {
            style.set("color", color);
        }
    }

    /** #rrggbb, or null for an empty or automatic colour. */
    static String toCssColor(ResultValue color) {
        if (color == null || color.isEmpty() || color == ResultValue.AUTO) {
            return null;
        }
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    static double twipsToPoints(int twips) {
        return twips / 20.0;
    }

    // ---- helpers the kinds use

    /** Writes the style attribute of the element just started (nothing for an empty style). */
    void writeStyle(StyleMap style) {
        if (style != null && !style.isEmpty()) {
            getElement().writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
        }
    }

    HtmlWriter getElement() {
        return this.listener.getHtmlWriter();
    }

    SaveOptions getRenderOptions() {
        return this.options;
    }

    StyleMap getPendingStyle() {
        return this.pendingStyle;
    }

    void setPendingStyle(StyleMap style) {
        this.pendingStyle = style;
    }

    /** The colour of the text the span is written in when nothing is set (black), so spans need not repeat it. */
    ResultValue getBaseColor() {
        return null;
    }

    boolean isFirstInBlock() {
        return this.firstInBlock;
    }

    boolean isLastInBlock() {
        return this.lastInBlock;
    }

    void setBlockPosition(boolean first, boolean last) {
        this.firstInBlock = first;
        this.lastInBlock = last;
    }

    MessageSink getParagraphOptions() {
        return this.document.getMessageSink();
    }

    /** Last changes to a style before it is written: drops declarations with no value. */
    void adjustStyle(StyleMap style) {
    }

    Document2 getDocument() {
        return this.document;
    }

    boolean isSavingNode() {
        return this.savingNode;
    }

    TextBuffer getTextBuffer() {
        return this.textBuffer;
    }

    WarningCollector getWarnings() {
        return this.warnings;
    }
}
