/*
 * Drives the writer through the document's node events, and result turns each visit into its
 * action code, 2 for every visit once stop is called. Open fields live on a stack: pushed at a
 * field start, taken out of code at the separator, popped at the field end. Runs met while any
 * field is in code go into the innermost buffer and are not written; the HYPERLINK test reads that
 * buffer when the separator arrives. The HTML constructor writes table, link and anchor markup
 * through the context's HtmlWriter. The XAML one leaves the context null, which turns those steps
 * off, and sends tables to the BreakWriter.
 */
package com.calnodor.layout;

import java.util.ArrayDeque;

/**
 * Walks the document for the HTML (and XAML) writer and hands paragraphs, runs, notes, comments and drawings
 * to its hooks (NodeVisitorBase). It writes the structure itself: tables (table, tr, td with
 * column spans), bookmarks (empty named anchors) and HYPERLINK fields (an a element around the
 * field's result); other fields show their result only, their codes are skipped, and a SYMBOL field
 * with no result its character. Drawings go
 * through the RowBatcher. stop ends the walk (last part written).
 */
class NodeVisitor extends Visitor {
    private final Document2 document;
    private final LayoutSink blockWriter;
    private final NodeVisitorBase writer;
    private final HtmlWriterContext context;
    private final ResourceMapper resourceMapper;
    private final LayoutFilter layoutFilter;
    private final TextBuffer textBuffer;
    private final RowBatcher rowBatcher;
    // The XAML writer's parts (null for HTML): fields, comments and tables.
    private final XamlFieldWriter fieldWriter;
    private final XamlNoteWriter noteWriter;
    private final BreakWriter breakWriter;
    /** Open fields, innermost first: {StringBuilder code, Boolean inCode, Boolean linkOpened}. */
    private final ArrayDeque<Object[]> fields = new ArrayDeque<>();
    /**
     * Set by stop and never cleared, so once set no visit returns anything but 2.
     */
    private boolean stopped;

    /**
     * With the XAML parts null, comments and form fields reach only the hooks, and tables, rows
     * and cells are written as HTML markup.
     */
    NodeVisitor(Document2 document, LayoutSink blockWriter, NodeVisitorBase writer, HtmlWriterContext context, ResourceMapper resourceMapper, LayoutFilter layoutFilter, TextBuffer textBuffer, RowBatcher rowBatcher) {
        this.document = document;
        this.blockWriter = blockWriter;
        this.writer = writer;
        this.context = context;
        this.resourceMapper = resourceMapper;
        this.layoutFilter = layoutFilter;
        this.textBuffer = textBuffer;
        this.rowBatcher = rowBatcher;
        this.fieldWriter = null;
        this.noteWriter = null;
        this.breakWriter = null;
    }

    /** The walker of the XAML save: tables through the BreakWriter; links and bookmarks are not written. */
    NodeVisitor(Document2 document, LayoutSink blockWriter, NodeVisitorBase writer, XamlFieldWriter fieldWriter, XamlNoteWriter noteWriter, BreakWriter breakWriter, TextBuffer textBuffer, RowBatcher rowBatcher) {
        this.document = document;
        this.blockWriter = blockWriter;
        this.writer = writer;
        // With no context, the link, bookmark anchor and SYMBOL character steps are skipped by
        // their context checks.
        this.context = null;
        this.resourceMapper = null;
        this.layoutFilter = null;
        this.textBuffer = textBuffer;
        this.rowBatcher = rowBatcher;
        this.fieldWriter = fieldWriter;
        this.noteWriter = noteWriter;
        this.breakWriter = breakWriter;
    }

    void stop() {
        this.stopped = true;
    }

    boolean isStopped() {
        return this.stopped;
    }

    /**
     * Every visit returns through here: a hook answering 0 after stop still yields 2.
     */
    private int result(int action) {
        return this.stopped ? 2 : action;
    }

    /**
     * Looked up from the context's listener on each call, so it needs the context the HTML
     * constructor sets.
     */
    private HtmlWriter html() {
        return this.context.getListener().getHtmlWriter();
    }

    /**
     * Tests every open field, not just the innermost: a nested field's result inside an outer
     * field's code still counts as code.
     */
    private boolean inFieldCode() {
        for (Object[] field : this.fields) {
            if (((Boolean) field[1]).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int visitParagraphStart(ElementNode node) throws Exception {
        return result(this.writer.visitParagraph(node));
    }

    @Override
    public int visitParagraphEnd(ElementNode node) throws Exception {
        return result(this.writer.visitParagraphEnd(node));
    }

    @Override
    public int visitNoteRef(NoteRef node) throws Exception {
        // The run's text goes to the innermost open field's buffer, which hyperlinkTarget later
        // parses, and nothing is written for it.
        if (inFieldCode()) {
            ((StringBuilder) this.fields.peek()[0]).append(node.getText());
            return result(0);
        }
        return result(this.writer.visitRun(node));
    }

    @Override
    public int visitCharShape(CharShape node) throws Exception {
        // A symbol inside field code is dropped and not added to the code buffer.
        if (inFieldCode()) {
            return result(0);
        }
        // The symbol's font is handed to the writer before the run itself is written.
        this.writer.visitSymbol(node.getFont());
        return result(this.writer.visitRun(node));
    }

    @Override
    public int visitAbsoluteTab(AbsoluteTabNode node) throws Exception {
        this.writer.visitAbsolutePositionTab(node);
        return result(this.writer.visitRun(node));
    }

    @Override
    public int visitFieldBegin(FieldBegin node) {
        // A new field starts with an empty code buffer, in its code part, with no link opened.
        this.fields.push(new Object[]{new StringBuilder(), Boolean.TRUE, Boolean.FALSE});
        return result(0);
    }

    @Override
    public int visitFieldResult(FieldResult node) {
        Object[] field = this.fields.peek();
        // A separator outside any open field changes nothing.
        if (field == null) {
            return result(0);
        }
        // The field leaves its code part before the test below, so inFieldCode then checks only
        // the enclosing fields. For the code HYPERLINK "x" an a element is opened with the href
        // the listener resolves for x, and field[2] records that the end must close it.
        field[1] = Boolean.FALSE;
        String url = hyperlinkTarget(field[0].toString());
        if (url != null && !inFieldCode() && this.context != null) {
            HtmlWriter html = html();
            html.startElement("a");
            html.writeAttribute("href", this.context.getListener().resolveUrl(url));
            field[2] = Boolean.TRUE;
        }
        return result(0);
    }

    @Override
    public int visitLineElement(LineElement node) throws Exception {
        // A field end with no open field changes nothing; otherwise the innermost field is popped,
        // and the checks below run against the fields around it.
        if (!this.fields.isEmpty()) {
            Object[] field = this.fields.pop();
            if (((Boolean) field[2]).booleanValue()) {
                html().endElement("a");
            }
            // A SYMBOL field with no stored result (its code, or its separator, just before its end) is
            // written as its character.
            boolean noResult = ((Boolean) field[1]).booleanValue()
                    || node.getPreviousSibling() != null && node.getPreviousSibling().getNodeType() == 23;
            // Field type 57 is written as its character only in HTML mode and only when no
            // enclosing field is still in code.
            if (noResult && node.getFieldType() == 57 && this.context != null && !inFieldCode()) {
                this.context.getSpanWriter().emitSymbol(node.getField());
            }
        }
        return result(0);
    }

    /** The target of a HYPERLINK field code: its address, or "#" + the \l bookmark; null for another field. */
    static String hyperlinkTarget(String code) {
        String text = code.trim();
        if (!text.regionMatches(true, 0, "HYPERLINK", 0, 9)) {
            return null;
        }
        text = text.substring(9).trim();
        String address = null;
        String bookmark = null;
        while (!text.isEmpty()) {
            if (text.startsWith("\\")) {
                // A lone trailing backslash gives an empty name, and Math.min keeps the substring
                // inside the text.
                String name = text.length() > 1 ? text.substring(1, 2) : "";
                text = text.substring(Math.min(2, text.length())).trim();
                String[] argument = nextArgument(text);
                if ("l".equalsIgnoreCase(name)) {
                    bookmark = argument[0];
                    text = argument[1];
                } else if ("o".equalsIgnoreCase(name) || "t".equalsIgnoreCase(name)) {
                    text = argument[1];
                }
            } else {
                String[] argument = nextArgument(text);
                // Only the first plain argument is kept as the address; later ones are consumed
                // and ignored.
                if (address == null) {
                    address = argument[0];
                }
                text = argument[1];
            }
        }
        if (address == null && bookmark == null) {
            return null;
        }
        String url = address != null ? address : "";
        return bookmark != null ? url + "#" + bookmark : url;
    }

    /** The first argument (quoted or up to a space) and the rest. */
    private static String[] nextArgument(String text) {
        // A quoted argument runs to the next quote: "a b" c gives a b and c. An unclosed quote
        // takes the rest of the text without its opening quote.
        if (text.startsWith("\"")) {
            int end = text.indexOf('"', 1);
            if (end < 0) {
                return new String[]{text.substring(1), ""};
            }
            return new String[]{text.substring(1, end), text.substring(end + 1).trim()};
        }
        int end = text.indexOf(' ');
        if (end < 0) {
            return new String[]{text, ""};
        }
        // The rest is trimmed, so the loop in hyperlinkTarget never starts on a space: a b gives a
        // and b.
        return new String[]{text.substring(0, end), text.substring(end + 1).trim()};
    }

    @Override
    public int visitFootnoteStart(Footnote node) throws Exception {
        return result(this.writer.visitFootnoteStart(node));
    }

    @Override
    public int visitFootnoteEnd(Footnote node) throws Exception {
        return result(this.writer.visitFootnoteEnd(node));
    }

    @Override
    public int visitCommentStart(DocumentInfo node) throws Exception {
        // In XAML mode the note writer sees the comment before the writer hook does.
        if (this.noteWriter != null) {
            this.noteWriter.onComment(node);
        }
        return result(this.writer.visitCommentStart(node));
    }

    @Override
    public int visitCommentEnd(DocumentInfo node) throws Exception {
        return result(this.writer.visitCommentEnd(node));
    }

    @Override
    public int visitCommentRangeStart(CommentStart node) throws Exception {
        return result(this.writer.visitCommentRangeStart(node));
    }

    @Override
    public int visitCommentRangeEnd(PaddingEffect node) throws Exception {
        return result(this.writer.visitCommentRangeEnd(node));
    }

    @Override
    public int visitFormField(FormField node) throws Exception {
        // In XAML mode the field writer is told of the form field before the writer hook handles
        // it.
        if (this.fieldWriter != null) {
            this.fieldWriter.onFormField(node);
        }
        return result(this.writer.visitFormField(node));
    }

    @Override
    public int visitShapeStart(AutoShape node) throws Exception {
        // Shapes and other content nodes are handed to the RowBatcher, and its answer becomes the
        // visit's action.
        return result(this.rowBatcher.addElement(node));
    }

    @Override
    public int visitContentNodeStart(ContentNode node) throws Exception {
        return result(this.rowBatcher.addElement(node));
    }

    @Override
    public int visitBookmarkStart(NamedShapeOption node) throws Exception {
        // No anchor is written inside field code or in XAML mode. The name goes through the
        // resource mapper, so the anchor carries its mapped name, not necessarily the bookmark's
        // own.
        if (inFieldCode() || this.context == null) {
            return result(0);
        }
        HtmlWriter html = html();
        html.startElement("a");
        html.writeAttribute("name", this.resourceMapper.getAnchorName(node.getName()));
        html.writeText("");
        html.endElement("a");
        return result(0);
    }

    @Override
    public int visitTableStart(Table node) throws Exception {
        // The block writer is flushed before either writer emits table markup; visitTableEnd and
        // visitCellEnd do the same.
        this.blockWriter.flush();
        if (this.breakWriter != null) {
            this.breakWriter.startTable(node);
            return result(0);
        }
        HtmlWriter html = html();
        html.startBlockElement("table", true);
        html.writeAttribute("cellspacing", "0");
        html.writeAttribute("cellpadding", "0");
        html.writeAttribute("style", "border-collapse:collapse");
        return result(0);
    }

    @Override
    public int visitTableEnd(Table node) throws Exception {
        this.blockWriter.flush();
        if (this.breakWriter != null) {
            this.breakWriter.endTable(node);
            return result(0);
        }
        html().endElement("table");
        return result(0);
    }

    @Override
    public int visitRowStart(FieldNode node) {
        if (this.breakWriter != null) {
            this.breakWriter.startRow(node);
            return result(0);
        }
        html().startBlockElement("tr", true);
        return result(0);
    }

    @Override
    public int visitRowEnd(FieldNode node) {
        if (this.breakWriter != null) {
            this.breakWriter.endRow(node);
            return result(0);
        }
        html().endElement("tr");
        return result(0);
    }

    @Override
    public int visitCellStart(TableCell node) throws Exception {
        CellProperties format = node.getCellProperties();
        if (format != null && format.isMerged()) {
            // A cell merged into another writes no td and returns action 1, and its visitCellEnd
            // returns without flushing or closing anything.
            return result(1);
        }
        // Starts from cell property 3900 (1 when unset). With it unset and two following cells at
        // horizontal merge 2 before one that is not, span is 3, written as colspan="3".
        int span = format != null ? format.getInt(3900, 1) : 1;
        // Cells merged into this one: the following cells of the row (colspan), the cells below it (rowspan).
        for (TableCell next = node.getNextCell(); next != null && next.getCellProperties().getHorizontalMerge() == 2; next = next.getNextCell()) {
            span++;
        }
        int rows = 1;
        // Only a cell at vertical merge 1 counts rows. Each following row whose cell at the same
        // index has vertical merge 2 adds one, stopping at a row too short to have that cell.
        // Merge 2 below and then merge 0 gives rowspan="2".
        if (format != null && format.getVerticalMerge() == 1) {
            for (FieldNode row = node.getParentRow().getNextSibling3(); row != null
                    && node.indexInParent() < row.getRanges().getCount()
                    && row.getRanges().get(node.indexInParent()).getCellProperties().getVerticalMerge() == 2; row = row.getNextSibling3()) {
                rows++;
            }
        }
        if (this.breakWriter != null) {
            // The BreakWriter receives the column span only; the row span counted above is not
            // passed on.
            this.breakWriter.startCell(node, span);
            return result(0);
        }
        HtmlWriter html = html();
        html.startBlockElement("td", true);
        if (span > 1) {
            html.writeAttribute("colspan", Integer.toString(span));
        }
        if (rows > 1) {
            html.writeAttribute("rowspan", Integer.toString(rows));
        }
        StyleMap style = new StyleMap();
        // Property 3010 (0 when unset) is divided by 20 before it is set, so 1440 gives a width of
        // 72; no width is set when it is 0 or less.
        int width = format != null ? format.getInt(3010, 0) : 0;
        if (width > 0) {
            style.setLength("width", width / 20.0, 4);
        }
        style.set("vertical-align", "top");
        // Reached only when no BreakWriter is set, and it reads the context's pretty-format
        // option.
        html.writeAttribute("style", style.toCss(this.context.getOptions().isPrettyFormat()));
        return result(0);
    }

    @Override
    public int visitCellEnd(TableCell node) throws Exception {
        CellProperties format = node.getCellProperties();
        if (format != null && format.isMerged()) {
            return result(0);
        }
        this.blockWriter.flush();
        if (this.breakWriter != null) {
            this.breakWriter.endCell(node);
            return result(0);
        }
        html().endElement("td");
        return result(0);
    }
}
