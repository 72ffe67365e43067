/*
 * Builds a document node tree from calls made while RTF is read, keeping a stack of open container
 * nodes whose top receives new content. Each add method first runs addWithAttrs, which uses the
 * shared FlowControl's nesting state to open or close the section marker, paragraph holder, table,
 * row, cell and paragraph the content needs. Nodes that cannot go into the current top wait in
 * pendingTokens, and runs that need a text-level node wait in deferredTokens; pushAndFlush and
 * popAndFlush drain both lists. A second stack, tokenStack, pairs a field's begin and separator
 * with its end in processControl. Calls that save the flow state must be matched by calls that
 * restore it.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

import util.Casts;
import util.IdMap;
import util.Lists;
import app.stream.NodeStack;
import util.StringUtil;
import util.Symbols;

/**
 * Builds the document node tree from the content delivered by the RTF reader.
 */
class RtfContentBuilder {
    /**
     * The same instance is passed to every field begin, separator and end created here, whatever
     * the current run settings are.
     */
    private static ParagraphProperties defaultProps = new ParagraphProperties();
    private RtfParserState parserContext;
    /**
     * Its bottom entry is the document, pushed by the constructor; currentNode and currentType
     * read its top.
     */
    private ContentStack contentStack = new ContentStack();
    /**
     * Holds the FieldBegin and FieldResult of each field whose end has not been read yet;
     * createState pops them when the end arrives.
     */
    private NodeStack tokenStack = new NodeStack();
    /**
     * While true, flushText closes an open paragraph but does not open an empty one first;
     * paragraph, section and run ends set it around their closing steps.
     */
    private boolean suppressed;
    /**
     * Row properties of the latest row begun with at least one cell; resolveProperties falls back
     * on a copy of them when a row's own properties define no cells.
     */
    private Config lastCellProps;
    private static char[] lineBreaks = { '\r', '\n' };
    /**
     * Nodes the current top cannot hold, such as a marker read before its paragraph; flushPending
     * appends them to the next paragraph that is pushed or popped.
     */
    private ArrayList pendingTokens = new ArrayList();
    /**
     * Runs waiting for a text-level node (types 8, 27 or 33): a lone space read between
     * paragraphs, or text read while the row is full; flushDeferred appends them.
     */
    private ArrayList deferredTokens = new ArrayList();
    /**
     * Numbers sequenced nodes 0, 1, 2 in the order addSequenced receives them.
     */
    private int sequenceCounter;
    /**
     * Elements added by addElement, keyed by their id; relocateElement keeps the keys current when
     * ids change.
     */
    private IdMap idMap = new IdMap();

    RtfContentBuilder(RtfParserState parserContext) {
        this.parserContext = parserContext;
        this.pushAndFlush(this.getFactory());
        this.sequenceCounter = 0;
    }

    void reset() {
    }

    /**
     * Records on the document that the content ends inside an open paragraph, then closes the
     * section with suppress set so no empty paragraph is added for it.
     */
    void flushParagraph() throws Exception {
        if (this.currentType() == 8) {
            this.getFactory().setTrailingParagraph(true);
        }

        this.beginSection(true);
    }

    /**
     * Inside a BorderSide (type 4) with suppress false only a break character is added. Otherwise
     * the open paragraph or tables are closed, then the holder, and the section marker gets a deep
     * copy of the current section properties before it is popped, so later setting changes cannot
     * reach it.
     */
    void beginSection(boolean suppress) throws Exception {
        if (this.currentType() == 4 && !suppress) {
            this.addChar(ControlChars.BREAK_CHAR);

        } else {
            // Set before skipWhitespace, because the flushText it calls reads the flag.
            this.suppressed = suppress;
            this.skipWhitespace();
            if (this.currentType() == 2) {
                ((ParagraphMarker)this.currentNode()).setData(this.getSettings().getSectionProperties().deepClone());
                this.popAndFlush();
            }

        }
    }

    /**
     * Opens a BorderSide of the given type under the nearest section marker (the top itself or its
     * type-2 ancestor) and pushes it, so the content that follows goes into it. At document level
     * a section marker is opened first. The flow is saved here and restored in finishRun.
     */
    void startFieldCode(int type) throws Exception {
        this.suppressed = false;
        if (this.currentType() == 1) {
            this.ensureDefault();
        }

        ParagraphMarker section = this.currentType() == 2 ? (ParagraphMarker)this.currentNode() : (ParagraphMarker)this.currentNode().getAncestor(2);
        BorderSide border = new BorderSide(this.getFactory(), type);
        this.pushAndFlush(border);
        this.getFlow().save();
        // A marker holds one child per key: a BorderSide already stored under the same key is
        // removed before the new one is appended.
        KeyedCompositeNode existing = section.find(ExprUtil.toKey(type));
        if (existing != null) {
            section.removeChild(existing);
        }

        section.appendChild(border);
    }

    /**
     * suppressed stays true while the loop closes any open tables, so no empty paragraph is opened
     * on the way; then the BorderSide is disabled, the flow saved by startFieldCode is restored,
     * and the node is popped.
     */
    void finishRun() throws Exception {
        this.suppressed = true;

        // processNext returns true only when it closed a table, so the loop stops at the first
        // pass that closes none.
        while(this.processNext()) {
        }

        if (this.currentType() == 4) {
            ((BorderSide)this.currentNode()).setEnabled(false);
            this.getFlow().restore();
            this.popAndFlush();
        }

        this.suppressed = false;
    }

    /**
     * Pushes the document a second time, then an IndexedNode2 stored in the document's stack state
     * under id. Content never goes straight into an IndexedNode2, because fitsCurrentNode rejects
     * it, so addWithAttrs opens a paragraph level first.
     */
    void addObject(int id) {
        this.pushAndFlush(this.getFactory());
        IndexedNode2 node = new IndexedNode2(this.getFactory(), id);
        this.getFactory().getStackState().put(id, node);
        this.pushAndFlush(node);
    }

    /**
     * Closes an open paragraph, then pops two stack entries.
     */
    void endSection() throws Exception {
        if (this.currentType() == 8) {
            this.flushText();
        }

        this.popAndFlush();
        this.popAndFlush();
    }

    /**
     * Ends the current paragraph. If none is open and suppressed is false, addWithAttrs(null)
     * opens one first, so an empty paragraph end still yields an empty paragraph. The paragraph
     * then takes its paragraph and mark properties from the current settings before it is popped.
     */
    void flushText() throws Exception {
        while(this.currentType() == 27) {
            this.skipEmpty();
        }

        if (this.currentType() != 8 && !this.suppressed) {
            this.addWithAttrs(null);
        }

        if (this.currentType() == 8) {
            ElementNode paragraph = (ElementNode)this.currentNode();
            // A type-6 ancestor means the paragraph lies in a table row; getParagraphProperties is
            // told so.
            FieldNode row = Casts.as(paragraph.getAncestor(6), FieldNode.class);
            paragraph.setParagraphProperties(this.getSettings().getParagraphProperties(row != null));
            paragraph.setMarkProperties(this.getSettings().getRunProperties());
            dropStyleFormatting(paragraph);
            this.popAndFlush();
        }

    }

    /**
     * Character formatting that restates the paragraph style's (RTF writers write it after \plain) is the style's:
     * the paragraph's runs and its mark keep only what differs from it.
     */
    private void dropStyleFormatting(ElementNode paragraph) {
        RuleItem style = this.getFactory().getStyles().getStyleById(paragraph.getParagraphFormat().getStyleIndex(), false);
        if (style == null) {
            return;
        }
        ParagraphProperties inherited = style.cloneParagraphProperties(1);
        java.util.List<ParagraphProperties> formats = new java.util.ArrayList<>();
        formats.add(paragraph.getMarkFormat());
        for (Object run : paragraph.getChildNodes(21, true)) {
            formats.add(((NoteRef) run).getProperties());
        }
        // Example: the style sets bold and a run has bold and italic; bold is removed from the run
        // and italic stays.
        for (ParagraphProperties format : formats) {
            // The null check in the condition skips a paragraph that has no mark format.
            for (int i = 0; format != null && i < inherited.getCount(); i++) {
                if (java.util.Objects.equals(format.get(inherited.getKeyAt(i)), inherited.getValueAt(i))) {
                    format.remove(inherited.getKeyAt(i));
                }
            }
        }
    }

    void appendText(String text) throws Exception {
        ParagraphProperties props = this.getSettings().getRunProperties();
        // Deleted text (RTF \deleted) is left out.
        if (props.getDeleteRevision() != null) {
            return;
        }
        // Key 400 is removed from the run properties when no character of the text is classified
        // as 0.
        if (!isPlainText(text)) {
            props.remove(400);
        }

        this.inheritProperties(props);
        // While the current row already has all its cells, the text is queued in deferredTokens
        // rather than opening a new cell.
        if (!this.isInsideCell()) {
            this.suppressed = false;
            // Text containing \r or \n is split into several paragraphs.
            if (containsLineBreak(text)) {
                this.addLines(text, props);
            } else {
                this.addWord(text, props);
            }
        } else {
            Lists.add(this.deferredTokens, new NoteRef(this.getFactory(), text, props));
        }

    }

    void addNode(FileReference node) throws Exception {
        this.addTokenToStream(node);
    }

    /**
     * A fitted-text spec (880) with id -1 takes its width and id from the spec of the preceding run
     * (type 21), so consecutive runs share one fitted group.
     */
    private void inheritProperties(ParagraphProperties props) {
        if (props.contains(880)) {
            IdValue spec = (IdValue)props.get(880);
            if (spec.getId() == -1) {
                // Only the immediately preceding sibling is checked; if it is not a run or has no
                // spec, the id stays -1.
                if (this.currentNode().getLastChild() != null && this.currentNode().getLastChild().getNodeType() == 21) {
                    NoteRef previous = (NoteRef)this.currentNode().getLastChild();
                    if (previous.getProperties().contains(880)) {
                        IdValue previousSpec = (IdValue)previous.getProperties().get(880);
                        spec.setWidth(previousSpec.getWidth());
                        spec.setId(previousSpec.getId());
                    }

                }
            }
        }
    }

    /**
     * A lone space read while the top is not text-level is queued instead of opening a paragraph
     * of its own; it joins the next paragraph pushed.
     */
    private void addWord(String text, ParagraphProperties props) throws Exception {
        if (" ".equals(text) && !this.isTextToken()) {
            Lists.add(this.deferredTokens, new NoteRef(this.getFactory(), text, props));
        } else {
            this.addTokenToStream(new NoteRef(this.getFactory(), text, props));
        }

    }

    private static boolean containsLineBreak(String text) {
        return StringUtil.indexOfAny(text, lineBreaks) >= 0;
    }

    /**
     * Each piece but the last is followed by flushText. Example: pieces "a" and "b" give a
     * paragraph ending in "a", and "b" opens a new paragraph through addTokenToStream.
     */
    private void addLines(String text, ParagraphProperties props) throws Exception {
        String[] lines = StringUtil.split(text, lineBreaks);

        for(int index = 0; index < lines.length; ++index) {
            this.addTokenToStream(new NoteRef(this.getFactory(), lines[index], props));
            if (index < lines.length - 1) {
                this.flushText();
            }
        }

    }

    void addChar(char value) throws Exception {
        this.addTokenToStream(new CharShape(this.getFactory(), value, this.getSettings().getRunProperties()));
    }

    void addSymbol(FieldState symbol) throws Exception {
        this.addTokenToStream(new FormField(this.getFactory(), symbol, this.getSettings().getRunProperties()));
    }

    /**
     * The begin is placed in the text and also pushed on tokenStack, where processControl finds it
     * when the field's end arrives.
     */
    FieldBegin beginGroup() throws Exception {
        FieldBegin begin = new FieldBegin(this.getFactory(), defaultProps, 0);
        this.addTokenToStream(begin);
        this.tokenStack.push(begin);
        return begin;
    }

    /**
     * The separator is pushed above its begin, and createState pops it first.
     */
    void beginSpecialGroup(SeparatorInfo group) throws Exception {
        FieldResult result = new FieldResult(this.getFactory(), defaultProps, 0, group);
        this.addTokenToStream(result);
        this.tokenStack.push(result);
    }

    /**
     * Closes the innermost open field. The end is placed, the separator and begin are popped, and
     * the field type is derived from the code. A separator is added when the type has a result
     * mode and none was read, or removed with its result when the type has none. The first run
     * after the begin lends its properties to the begin, separator and end.
     */
    LineElement processControl() throws Exception {
        LineElement end = new LineElement(this.getFactory(), defaultProps, 0, false);
        this.addTokenToStream(end);
        FieldRange range = this.createState(end);
        range.setType(FieldTypeNames.fromCode(range.getCode()));
        boolean hasResult = FieldTypeNames.getResultMode(range.getType()) != 0;
        // Example: a type whose result mode is nonzero, with no separator read, gets an empty
        // FieldResult inserted just before the end.
        if (hasResult && range.getSeparator() == null) {
            range.setSeparator(new FieldResult(this.getFactory(), defaultProps, range.getType()));
            this.currentNode().insertBefore(range.getSeparator(), range.getEnd());
        } else if (!hasResult && range.getSeparator() != null) {
            RangeRemover.removeRange(range.getSeparator(), range.getEnd());
            range.setSeparator(null);
        }

        // The end is highlighted exactly when a separator remains after the checks above.
        range.getEnd().setHighlighted(range.getSeparator() != null);
        // A SYMBOL field (57) stays a field too, as the DOCX and DOC readers keep it.
        NoteRef run = Casts.as(range.getStart().getNextOfType(21), NoteRef.class);
        if (run != null) {
            // Each node gets its own deep copy, so editing one node's properties leaves the others
            // unchanged.
            range.getStart().setProperties(run.getProperties().deepClone());
            range.getEnd().setProperties(run.getProperties().deepClone());
            if (range.getSeparator() != null) {
                range.getSeparator().setProperties(run.getProperties().deepClone());
            }
        }

        range.syncFlags();
        // The node directly after the separator, when it is an AutoShape, is handed over as the
        // target.
        FieldShapeHandler.handleFieldCode(range, bindTarget(range.getSeparator()), this.parserContext.getFieldContext());

        return end;
    }

    /**
     * Under a type-17 node the item is appended and pushed directly, without addWithAttrs opening
     * any container; elsewhere addTokenToStream places it.
     */
    void addItem(Node2 item) throws Exception {
        if (this.currentType() != 17) {
            this.addTokenToStream(item);
        } else {
            NodeList2 node = item;
            this.emitAndPush(node);
        }

        item.setRunProperties(this.getSettings().getRunProperties());
        item.setPending(false);
    }

    /**
     * Pops the item's level; a placeholder item is then removed, and a preceding AutoShape (type
     * 18) gets link index 0.
     */
    void finishItem(Node2 item) {
        this.popAndFlush();
        if (item.isPlaceholder()) {
            ContainerNode previous = item.getPreviousSibling();
            if (previous != null && previous.getNodeType() == 18) {
                ((AutoShape)previous).setLinkIndex(0);
            }

            item.remove();
        }

    }

    void resetState() {
        this.getFlow().save();
    }

    /**
     * suppressed is true while open tables or the paragraph are closed, so no empty paragraph is
     * opened; then the flow's last saved state is restored.
     */
    void processParagraphEnd() throws Exception {
        this.suppressed = true;
        if (this.getFlow().isInTable() || this.currentType() == 5) {
            this.drainRows();
        } else {
            this.flushText();
        }

        this.getFlow().restore();
        this.suppressed = false;
    }

    void addBlockElement(Footnote footnote) throws Exception {
        // The note's mark is placed in the text around it (opening the row and cell of a table that
        // has none open yet), then the note's story starts outside any table.
        this.addTokenToStream(footnote);
        // Saved so the note's story starts with no table open; closeBlock restores it.
        this.getFlow().save();
    }

    /**
     * The note's last paragraph is closed before the note is popped, so that paragraph lands
     * inside the note.
     */
    void closeBlock() throws Exception {
        this.flushText();
        this.popAndFlush();
        this.getFlow().restore();
    }

    /**
     * The comment's mark is placed in the text around it (opening the row and cell of a table that
     * has none open yet, or closing a table the text has left), then the comment's story starts
     * outside any table. Every element is then registered by id.
     */
    void addElement(DocumentInfo info) throws Exception {
        this.addWithAttrs(info);
        this.emitAndPush(info);
        this.getFlow().save();

        // Registered after the push, under the id the element has at this point.
        this.idMap.put(info.getId(), info);
    }

    /**
     * Example: info has id 3 and newId 5 is held by element X; X gets legacy id 3 and is stored
     * under 3, info takes id 5, and entry 5 is removed. When no other element holds newId, or the
     * ids are equal, only the old entry is removed.
     */
    void relocateElement(DocumentInfo info, int newId) {
        int oldId = info.getId();
        Object other = this.idMap.get(newId);
        if (other != null && newId != oldId) {
            // another element already holds the new id: it takes over the old one
            ((Measurable)other).setLegacyId(oldId);
            this.idMap.put(oldId, other);
        } else {
            this.idMap.remove(oldId);
        }

        info.setId(newId);
        this.idMap.remove(newId);
    }

    void closeFrame() throws Exception {
        // A comment whose text ends with a table has that table closed (its rows and its flow level), else its last paragraph.
        if (this.getFlow().isInTable() || this.currentType() == 5) {
            this.drainRows();
        } else {
            this.flushText();
        }
        // Pops the comment pushed by addElement, then restores the flow it saved.
        this.popAndFlush();
        this.getFlow().restore();
    }

    void addToken(ContainerNode node) throws Exception {
        this.addTokenToStream(node);
    }

    void addInline(ContainerNode node) throws Exception {
        // When the row is full, the node joins the last paragraph of the row's last cell instead
        // of opening a new cell; that cell and paragraph must already exist.
        if (this.isInsideCell()) {
            ((FieldNode)this.currentNode()).getLastCell().getLastParagraph().appendChild(node);
        } else {
            this.addTokenToStream(node);
        }

    }

    void addMarker(ContainerNode node) {
        // A bookmark's start before its paragraph's first text waits for that paragraph (pushAndFlush), where
        // the text it marks is, rather than standing between paragraphs.
        if (this.currentType() != 8) {
            Lists.add(this.pendingTokens, node);
            return;
        }
        this.emitOrDefer(node);
    }

    void addRef(NamedFieldNode node) {
        this.emitOrDefer(node);
    }

    void addSequenced(Section2 node) {
        // The number is taken before placement, so it follows arrival order even when the node
        // waits in pendingTokens.
        node.setSequence(this.sequenceCounter);
        ++this.sequenceCounter;
        this.emitOrDefer(node);
    }

    void addSpan(ContainerNode node) {
        this.emitOrDefer(node);
    }

    void addFormat(NamedRangeNode node) {
        this.emitOrDefer(node);
    }

    void addEmbedded(IndexedNode node) {
        this.emitOrDefer(node);
    }

    /**
     * Runs processNext while the flow needs unnesting and the previous pass closed a table; the
     * first pass depends only on needsUnnest.
     */
    void processAll() throws Exception {
        boolean more;
        for(more = true; this.getFlow().needsUnnest() && more; more = this.processNext()) {
        }

    }

    /**
     * Closes, in order, the open paragraph, the cell (type 7) and the row, then the table if it is
     * now on top: its column grid is applied, it is popped and the flow is restored. Returns true
     * only when a table was closed.
     */
    boolean processNext() throws Exception {
        boolean closedTable = false;
        if (this.currentType() == 8) {
            this.flushText();
        }

        if (this.currentType() == 7) {
            this.popAndFlush();
        }

        this.processGroupBody();
        if (this.currentType() == 5) {
            // The table's grid: a column between each two cell edges (\cellx) of its rows.
            new CellWidthGrid((Table)this.currentNode()).applyTo((Table)this.currentNode());
            this.popAndFlush();
            this.getFlow().restore();
            closedTable = true;
        }

        return closedTable;
    }

    /**
     * Trims surplus cells and climbs to the row. If a row (type 6) is on top, its properties and
     * cell states are settled and it is laid out. Cell spacing from the parent state's table
     * overrides the row's own when it is nonzero; then the row is popped.
     */
    void processGroupBody() throws Exception {
        this.skipInvalid();
        if (this.currentType() == 6) {
            FieldNode row = (FieldNode)this.currentNode();
            this.finishGroup(row);
            // The flow is told the row ended before the row is popped below.
            this.getFlow().endRow();
            StructuredStyle style = Casts.as(this.parserContext.getDocument().getStyles().find(row.getProps().getStyleId(), true), StructuredStyle.class);
            if (style != null) {
                Config props = row.getProps().deepClone();
                props.setStyleProperties(style.getRowProperties());
                props.setParent(row.getProps());
            }

            row.relayout();
            if (row.getProps().isDeleted()) {
                row.markDeleted();
            }

            SettingsSource parent = this.parserContext.getStateStack().getParent();
            if (parent != null && parent.getTableState() != null && parent.getTableState().getCellSpacing() != 0) {
                row.getProps().setCellSpacing(parent.getTableState().getCellSpacing());
            }

            this.popAndFlush();
            // Runs queued while the row was full are dropped once the row closes.
            this.deferredTokens.clear();
        }
    }

    /**
     * The trailing-frame handling runs before processEnd, so it sees the paragraph still open.
     */
    void applyResult(boolean trailingFrame) throws Exception {
        if (trailingFrame) {
            this.handleTrailingFrame();
        }

        this.processEnd();
    }

    /**
     * A paragraph open directly in a cell (parent type 7) is detached and popped, then placed
     * again through wrapFrame, which continues the table just before it when there is one.
     */
    private void handleTrailingFrame() throws Exception {
        if (this.currentType() == 8) {
            ElementNode paragraph = (ElementNode)this.currentNode();
            if (paragraph.getParentNode().getNodeType() == 7) {
                Table table = null;
                if (paragraph.getPreviousSibling() != null && paragraph.getPreviousSibling().getNodeType() == 5) {
                    table = (Table)paragraph.getPreviousSibling();
                }

                paragraph.remove();
                this.popAndFlush();
                this.wrapFrame(table, paragraph);
            }
        } else if (this.currentType() == 5) {
            this.getFlow().setNestingLevel(this.getFlow().getNestingLevel());
        }

    }

    /**
     * Closes open tables, wraps an open paragraph or holder that sits outside a table into a
     * frame, then closes the paragraph. If a cell is left on top, it is popped and the row beneath
     * gets its resolved properties.
     */
    void processEnd() throws Exception {
        if (this.currentType() == 5) {
            this.processAll();
        }

        if (this.currentType() == 8 && !this.getFlow().isInTable()) {
            this.finishFrame();
        }

        if (this.currentType() == 3 && !this.getFlow().isInTable()) {
            this.startEmptyFrame();
        }

        this.flushText();
        if (this.currentType() == 7) {
            this.popAndFlush();
            if (this.currentType() == 6) {
                this.resolveProperties((FieldNode)this.currentNode());
            }
        }

    }

    /**
     * The paragraph is detached and put back inside a cell. If it directly follows a table, that
     * table is resumed and pushed; otherwise flushRows opens a new one.
     */
    void finishFrame() throws Exception {
        ElementNode paragraph = (ElementNode)this.currentNode();
        Table table = null;
        if (paragraph.getPreviousSibling() != null && paragraph.getPreviousSibling().getNodeType() == 5) {
            table = (Table)paragraph.getPreviousSibling();
        }

        paragraph.remove();
        this.popAndFlush();
        this.wrapFrame(table, paragraph);
    }

    /**
     * Same as finishFrame, but the holder's last child decides which table is continued, and a new
     * empty paragraph is wrapped.
     */
    private void startEmptyFrame() throws Exception {
        ParagraphHolder group = (ParagraphHolder)this.currentNode();
        Table table = null;
        if (group.getLastChild() != null && group.getLastChild().getNodeType() == 5) {
            table = (Table)group.getLastChild();
        }

        this.wrapFrame(table, new ElementNode(this.getFactory()));
    }

    /**
     * Example: with table T given, the flow resumes, T is pushed, a row and a cell are opened in T
     * if none is on top, and the paragraph is appended to the cell and pushed.
     */
    private void wrapFrame(Table table, ElementNode paragraph) throws Exception {
        if (table != null) {
            this.getFlow().resumeTable();
        } else {
            this.getFlow().startTable();
        }

        if (table != null) {
            this.pushAndFlush(table);
        } else {
            this.flushRows();
        }

        this.ensureCellGroup();
        if (paragraph != null) {
            this.emitAndPush(paragraph);
        }

    }

    void addDirect(ElementNode2 node) throws Exception {
        this.addTokenToStream(node);
    }

    /**
     * Pops only when NodeUtil3 reports an inline type for the top.
     */
    void skipEmpty() {
        if (NodeUtil3.hasInlineType(this.currentNode())) {
            this.popAndFlush();
        }

    }

    /**
     * addWithAttrs first makes sure a suitable container is on top. A composite node is then
     * pushed so later content goes inside it; any other node is simply appended.
     */
    void addTokenToStream(ContainerNode node) throws Exception {
        this.addWithAttrs(node);
        if (node.isComposite()) {
            NodeList2 list = (NodeList2)node;
            this.emitAndPush(list);
        } else {
            this.currentNode().appendChild(node);
        }

    }

    void addFeature(TextRun run) throws Exception {
        this.addTokenToStream(run);
    }

    void popContent() {
        this.popAndFlush();
    }

    /**
     * Takes the row properties the flow collected. If they define no cells, a deep copy of the
     * last row that had cells is used instead, so a row with no cell definitions reuses the
     * earlier layout.
     */
    private Config resolveProperties(FieldNode row) throws Exception {
        Config props = this.getFlow().takeRowProperties();
        if (props.getCellCount() == 0 && this.lastCellProps != null) {
            props = this.lastCellProps.deepClone();
        }

        ConfigHelper.finish(props);
        row.setProperties(props);
        return props;
    }

    /**
     * At document level (type 1), opens a section marker holding a deep copy of the current
     * section properties.
     */
    private void ensureDefault() throws Exception {
        if (this.currentType() == 1) {
            this.emitAndPush(new ParagraphMarker(this.getFactory(), this.getSettings().getSectionProperties().deepClone()));
        }

    }

    /**
     * Makes sure a section marker and, under it, a paragraph holder are open, and clears
     * suppressed.
     */
    private void ensureStart() throws Exception {
        this.suppressed = false;
        this.ensureDefault();
        if (this.currentType() == 2) {
            this.emitAndPush(new ParagraphHolder(this.getFactory()));
        }

    }

    /**
     * Closes the open paragraph, or open tables when in one, and then a holder (type 3) if one is
     * left on top.
     */
    private void skipWhitespace() throws Exception {
        if (!this.getFlow().isInTable() && this.currentType() != 5) {
            this.flushText();
        } else {
            this.drainRows();
        }

        if (this.currentType() == 3) {
            this.popAndFlush();
        }

    }

    private void addWithAttrs(ContainerNode node) throws Exception {
        // Pending unnesting runs first, so the fit test below sees the right node on top. A cell
        // left open by text after \row is closed with its row when the text leaves the table.
        if ((this.getFlow().isInTable() || this.currentType() == 7) && this.getFlow().needsUnnest()) {
            this.processAll();
        }

        // A node the top can hold needs nothing opened unless the flow needs deeper nesting; then
        // the paragraph is closed, the missing table levels, a row and a cell are opened, and a
        // new paragraph is pushed.
        if (this.fitsCurrentNode(node)) {
            if (this.getFlow().needsNest()) {
                this.flushText();
                this.flushRows();
                this.ensureCellGroup();
                this.emitAndPush(new ElementNode(this.getFactory()));
            }
        } else {
            // Outside a table with a row on top, a cell is opened; with a table on top, the open
            // tables are closed.
            if (!this.getFlow().isInTable()) {
                if (this.currentType() == 6) {
                    this.ensureCellGroup();
                } else if (this.currentType() == 5) {
                    this.drainRows();
                }
            }

            if (this.getFlow().isInTable()) {
                this.flushRows();
                this.ensureCellGroup();
            } else {
                this.ensureStart();
            }

            // Reached for every node that does not fit the top, including null, so
            // addWithAttrs(null) always opens a paragraph.
            this.emitAndPush(new ElementNode(this.getFactory()));
        }

    }

    /**
     * null never fits, which is how flushText forces a new paragraph.
     */
    private boolean fitsCurrentNode(ContainerNode node) {
        return node != null && this.currentNode().canContain(node) && !(this.currentNode() instanceof IndexedNode2);
    }

    // true when the current row already holds as many cells as its properties describe
    private boolean isInsideCell() {
        if (this.currentType() != 6) {
            return false;
        }

        if (this.getFlow().hasOpenCell()) {
            return false;
        }

        // Example: the row properties list 3 cells and the row already has 3 children, so the row
        // counts as full.
        FieldNode row = (FieldNode)this.currentNode();
        if (this.getFlow().getRowProperties().getCellList() != null) {
            return row.getChildNodes().getCount() == this.getFlow().getRowProperties().getCellList().size();

        }

        return false;
    }

    /**
     * The first node alone decides which container is opened; all nodes, composite ones included,
     * are then appended to it.
     */
    void addSplitToken(int kind, String text) throws Exception {
        ParagraphProperties props = this.getSettings().getRunProperties();
        ContainerNode[] nodes = TokenFactory.create(this.getFactory(), props.deepClone(), kind, text);
        this.addWithAttrs(nodes[0]);

        for (ContainerNode node : nodes) {
            this.currentNode().appendChild(node);
        }

    }

    /**
     * Pops in reverse of push order: the separator if it is on top, then the begin if it is on
     * top. A different type on top leaves both in place, with the range fields unset.
     */
    private FieldRange createState(LineElement end) {
        FieldRange range = new FieldRange();
        range.setEnd(end);
        if (this.stackTopIs(23)) {
            range.setSeparator((FieldResult)this.tokenStack.pop());
        }

        if (this.stackTopIs(22)) {
            range.setStart((FieldBegin)this.tokenStack.pop());
        }

        return range;
    }

    private boolean stackTopIs(int type) {
        if (this.tokenStack.size() == 0) {
            return false;
        } else {
            ContainerNode top = (ContainerNode)this.tokenStack.peek();
            return top.getNodeType() == type;
        }
    }

    /**
     * Returns the AutoShape directly after the separator, or null when there is no separator or
     * the sibling is of another type.
     */
    private static AutoShape bindTarget(FieldResult result) {
        return result == null ? null : Casts.as(result.getNextSibling(), AutoShape.class);
    }

    /**
     * Each beginRow call adds one table level, so the loop opens as many levels as the flow still
     * needs.
     */
    private void flushRows() throws Exception {
        while(this.getFlow().needsNest()) {
            this.beginRow();
        }

    }

    private void drainRows() throws Exception {
        // Each pass closes the paragraph, cell and row left open in the innermost table, then that
        // table, so text that no \cell or \row ended is finished with its row.
        while(this.processNext()) {
        }

    }

    /**
     * Opens a table, inside a new cell when a row or table is on top, otherwise inside a paragraph
     * holder. Row properties that have cells are kept for resolveProperties, and the flow is told
     * a table was entered.
     */
    private void beginRow() throws Exception {
        if (this.currentType() == 6 || this.currentType() == 5) {
            this.ensureCellGroup();
        } else {
            this.ensureStart();
        }

        this.emitAndPush(new Table(this.getFactory()));
        if (this.getFlow().getRowProperties().getCellCount() > 0) {
            this.lastCellProps = this.getFlow().getRowProperties();
        }

        this.getFlow().enterTable();
    }

    /**
     * Opens a row unless one is on top, with any missing table levels opened first unless a table
     * is already on top.
     */
    private void ensureTextGroup() throws Exception {
        if (this.currentType() != 6) {
            if (this.currentType() != 5) {
                this.flushRows();
            }

            this.emitAndPush(new FieldNode(this.getFactory(), null));
        }

    }

    /**
     * Cells take their states from the row's cell list when it has one; otherwise syncChildren
     * supplies them.
     */
    private void finishGroup(FieldNode row) throws Exception {
        if (this.resolveProperties(row).getCellList() != null) {
            applyCellProps(row);
        } else {
            syncChildren(row);
        }

        applyFormats(row);
        row.getProps().applyCellFormat();

    }

    /**
     * With a cell list in the row properties and a cell on top, cells past the list are removed
     * and the stack is popped down to the row.
     */
    private void skipInvalid() {
        if (this.currentType() != 5 && this.getFlow().getRowProperties().getCellList() != null) {
            TableCell cell = Casts.as(this.currentNode(), TableCell.class);
            if (cell != null) {
                this.removeExtraCells(cell.getParentRow());

                while(this.currentType() != 6) {
                    this.popAndFlush();
                }
            }
        }

    }

    /**
     * Example: 4 cells and a list of 3 give lastIndex 2, so only index 3 is removed. Removal runs
     * from the end so lower indices stay valid.
     */
    private void removeExtraCells(FieldNode row) {
        if (row.getRanges().getCount() > this.getFlow().getRowProperties().getCellList().size()) {
            int lastIndex = this.getFlow().getRowProperties().getCellList().size() - 1;

            for(int index = row.getRanges().getCount() - 1; index > lastIndex; --index) {
                NodeList2 cell = row.getRanges().get(index);
                cell.removeAllChildren();
                cell.remove();
            }
        }

    }

    /**
     * A row with as many cells as the row before it copies that row's cell properties; otherwise
     * each cell gets fresh properties.
     */
    private static void syncChildren(FieldNode row) throws Exception {
        FieldRanges cells = row.getRanges();
        FieldNode previous = (FieldNode)row.getPreviousSibling();
        if (previous != null && previous.getRanges().getCount() == cells.getCount()) {
            previous.copyCellProperties(cells);
        } else {
            Iterator iterator = row.getRanges().iterator();

            while(iterator.hasNext()) {
                TableCell cell = (TableCell)iterator.next();
                cell.setState(new CellProperties());
            }
        }

    }

    /**
     * Example: 3 formats and 4 cells give the first 3 cells a format each, and the range from the
     * fourth cell on is removed.
     */
    private static void applyCellProps(FieldNode row) {
        CellList formats = row.getProps().getCellList();
        TableCell cell = row.getFirstCell();

        int index;
        for(index = 0; cell != null && index < formats.size(); ++index) {
            cell.setState(formats.get(index));
            cell = cell.getNextCell();
        }

        if (cell != null) {
            RangeRemover.removeRange(cell, null);
        }

    }

    /**
     * A row revision with a cell list gives each cell its own revision entry; if there is no cell
     * list, the revision is cleared. A cell count that differs from the format count throws.
     */
    private static void applyFormats(FieldNode row) {
        if (row.getProps().hasRevision()) {
            FormatRevision revision = row.getProps().getRevision();
            CellList formats = ((Config)revision.getFormatting()).getCellList();
            if (formats == null) {
                row.getProperties().clearFormatRevision();
            } else {
                TableCell cell = row.getFirstCell();

                int index;
                for(index = 0; cell != null; ++index) {
                    CellProperties format = formats.get(index);
                    FormatRevision entry = new FormatRevision(revision.getInfo(), format);
                    cell.getCellProperties().setRevision(entry);
                    cell = cell.getNextCell();
                }

                if (index != formats.size()) {
                    throw new IllegalStateException("Number of cells does not match the number of cells properties.");
                }
            }
        }
    }

    /**
     * Opens a row where needed, then a cell, unless a cell (type 7) is already on top.
     */
    private void ensureCellGroup() throws Exception {
        if (this.currentType() != 7) {
            this.ensureTextGroup();
            this.emitAndPush(new TableCell(this.getFactory(), null));
        }

    }

    /**
     * Nodes the top cannot hold wait in pendingTokens.
     */
    private void emitOrDefer(ContainerNode node) {
        if (this.currentNode().canContain(node)) {
            this.currentNode().appendChild(node);
        } else {
            Lists.add(this.pendingTokens, node);
        }

    }

    /**
     * The target is the top when it is a paragraph, else the top's last child if that is one. With
     * neither, the nodes stay pending.
     */
    private void flushPending() {
        if (this.pendingTokens.size() != 0) {
            ElementNode paragraph = this.currentType() == 8 ? (ElementNode)this.currentNode() : Casts.as(this.currentNode().getLastChild(), ElementNode.class);
            if (paragraph != null) {
                Iterator iterator = this.pendingTokens.iterator();

                while(iterator.hasNext()) {
                    ContainerNode node = (ContainerNode)iterator.next();
                    paragraph.appendChild(node);
                }

                this.pendingTokens.clear();
            }

        }
    }

    /**
     * The queue stays intact until a text-level node is on top.
     */
    private void flushDeferred() {
        if (this.deferredTokens.size() != 0) {
            if (this.isTextToken()) {
                Iterator iterator = this.deferredTokens.iterator();

                while(iterator.hasNext()) {
                    ContainerNode node = (ContainerNode)iterator.next();
                    this.currentNode().appendChild(node);
                }

                this.deferredTokens.clear();
            }
        }
    }

    private void emitAndPush(NodeList2 node) {
        this.currentNode().appendChild(node);
        this.pushAndFlush(node);
    }

    /**
     * Pending nodes go into the new top (or its last paragraph child), and deferred runs go in
     * when the new top is text-level.
     */
    private void pushAndFlush(NodeList2 node) {
        this.contentStack.push(node);
        this.flushPending();
        this.flushDeferred();
    }

    /**
     * Flushes before popping, so pending nodes land in the node being closed rather than its
     * parent.
     */
    private void popAndFlush() {
        this.flushPending();
        this.contentStack.pop();
    }

    /**
     * Returns true at the first character classified as 0; an empty string gives false.
     */
    private static boolean isPlainText(String text) {
        for(int index = 0; index < text.length(); ++index) {
            if (ExprUtil.classify(text.charAt(index)) == 0) {
                return true;
            }
        }

        return false;
    }

    /** The stack of open nodes, for the handlers that leave a node (RtfParagraphHandler at \intbl). */
    ContentStack getContentStack() {
        return this.contentStack;
    }

    NodeList2 currentNode() {
        return this.contentStack.peek();
    }

    FlowControl getFlow() {
        return this.parserContext.getFlow();
    }

    /**
     * Returns null when no field is open.
     */
    BoxElement peekToken() {
        return this.tokenStack.size() > 0 ? (BoxElement)this.tokenStack.peek() : null;
    }

    private boolean isTextToken() {
        return this.currentType() == 8 || this.currentType() == 27 || this.currentType() == 33;
    }

    private int currentType() {
        return this.currentNode().getNodeType();
    }

    private Document2 getFactory() {
        return this.parserContext.getDocument();
    }

    private SettingsSource getSettings() {
        return this.parserContext.getStateStack().getCurrent();
    }
}
