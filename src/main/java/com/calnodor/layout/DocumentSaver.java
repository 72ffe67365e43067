/*
 * Prepares an in-memory document tree for saving in one save format, working as a visitor that
 * rewrites nodes in place and records what the writer later needs in the shared LineLayout.
 * writeDocument turns the format code into a flag mask, builds the helper writers and walks the
 * main document and then its glossary. Each walk reinitialises the per-story helpers on entry and
 * flushes them on exit. During the walk, stories are tracked on a stack, and tables, shapes, OLE
 * objects, fields, bookmarks and comments are normalised or handed to helpers. finish() must
 * follow writeDocument, because it drains state that writeDocument creates.
 */
package com.calnodor.layout;

import app.stream.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DocumentSaver extends Visitor {
    /**
     * Save context shared with the writer; context.context is the document being saved, and the
     * shape, OLE and tag registries filled here live on it.
     */
    private LineLayout context;
    private TagWriter tagWriter;
    private IdTracker idTracker;
    private SignatureWriter signatures;
    /**
     * Bit mask taken from formatMap for the target save type; hasFlag tests it, and initialize
     * reads it, so it must be set before the walk starts.
     */
    private int saveFlags;
    private BookmarkValidator bookmarkValidator;
    /**
     * These per-story helpers, down to listWriter, are all replaced by initialize at each document
     * or glossary start and flushed in finishStory.
     */
    private CommentRangeWriter textWriter;
    private FieldSequenceValidator fieldWriter;
    private MathCleaner drawingWriter;
    private ObjectWriter objectWriter;
    private AnnotationWriter annotationWriter;
    private WrapWriter wrapWriter;
    private ListWriter listWriter;
    private common.DataStore dataStore;
    private StoryStack storyStack;
    /**
     * True between visitBorderSideStart and visitBorderSideEnd, so shapes registered in that span
     * are marked as inside a text box.
     */
    private boolean inTextBox;
    /**
     * Result of hasUnsupportedContent for the story last initialised; it decides whether
     * finishStory rewrites rule properties and whether finish resets them.
     */
    private boolean hasDrawings;
    /**
     * Maps a story to its RowLayoutState, only for stories that pass the test in initialize;
     * visitTableEnd adds tables to it and finish flushes each one.
     */
    private HashMap storyHandlers;
    private ContentWriter contentWriter;
    /**
     * Maps an original DrawingML shape to the fallback node that stands in for it; the value may
     * be null when conversion produced nothing.
     */
    private HashMap shapeFallbacks;
    private RevisionWriter revisionWriter;
    /**
     * Earlier tables of matched adjacent pairs, collected by visitTableStart and merged into their
     * successors by flushPending.
     */
    private ArrayList pendingNodes = new ArrayList();
    private NodeStack nodeStack = new NodeStack();
    private FieldConverter fieldConverter;
    // Row format keys compared when deciding whether two adjacent tables are merged.
    private static int[] compareKeys = new int[]{4020, 4040, 4050, 4060, 4070, 4080, 4090, 4100, 4110, 4120, 4240, 4320, 4360, 4400};
    /**
     * Save type to flag mask; many types share one mask, and a type missing here makes
     * mapSaveFormat throw.
     */
    private static FormatMap formatMap = new FormatMap();
    static {
        // Types 10 and 11 get mask 1667, so hasFlag(2) is true for them (1667 & 2 == 2) while
        // hasFlag(32) is false.
        int docMacro = 1667;
        formatMap.put(10, docMacro);
        formatMap.put(11, docMacro);
        int docx = 64;
        formatMap.put(20, docx);
        formatMap.put(22, docx);
        formatMap.put(21, docx);
        formatMap.put(23, docx);
        int docxTemplate = 64;
        formatMap.put(24, docxTemplate);
        formatMap.put(25, docxTemplate);
        formatMap.put(26, docxTemplate);
        formatMap.put(27, docxTemplate);
        formatMap.put(30, 1923);
        formatMap.put(31, 1473);
        formatMap.put(40, 1507);
        formatMap.put(41, 1507);
        formatMap.put(46, 1507);
        formatMap.put(42, 1507);
        formatMap.put(43, 1507);
        formatMap.put(44, 1507);
        formatMap.put(45, 1507);
        formatMap.put(47, 1507);
        formatMap.put(100, 1507);
        formatMap.put(101, 1507);
        formatMap.put(102, 1507);
        formatMap.put(104, 1507);
        formatMap.put(50, 1443);
        formatMap.put(51, 1443);
        formatMap.put(52, 1443);
        formatMap.put(60, 1451);
        formatMap.put(61, 1451);
        formatMap.put(70, 1443);
        formatMap.put(71, 1443);
        formatMap.put(72, 1443);
    }

    /**
     * Runs the whole preparation pass; the order matters because the post-walk steps read what the
     * walk collected.
     */
    void writeDocument(LineLayout context) throws Exception {
        Document2 document2 = context.context;
        // Closed in the finally block, so the scope ends even when a step throws.
        ScopeGuard guard = new ScopeGuard(document2);
        try {
            this.context = context;
            this.tagWriter = new TagWriter(context);
            this.idTracker = new IdTracker();
            this.shapeFallbacks = new HashMap();
            this.signatures = new SignatureWriter(this.context.metrics, this.getWarningHandler(), document2.getParseListener());
            // Must be set before accept below, since visitDocumentStart calls initialize, which
            // reads the flags.
            this.saveFlags = DocumentSaver.mapSaveFormat(this.context.getType());
            this.listWriter = new ListWriter(document2.getLists(), this.getWarningHandler());
            this.contentWriter = new ContentWriter();
            this.revisionWriter = RevisionWriter.create(this.context);
            this.storyHandlers = new HashMap();
            this.fieldConverter = new FieldConverter(this, context);
            // Drives the visit callbacks over the main document; visitDocumentStart and
            // visitDocumentEnd bracket it.
            document2.accept(this);
            // The glossary is walked as its own pass, so visitGlossaryStart replaces the per-story
            // helpers again.
            if (document2.getDataSource() != null) {
                document2.getDataSource().accept(this);
            }
            // Runs after both walks, so glossary placeholders can be merged in before unused ones
            // are dropped.
            this.removeUnusedPlaceholders(document2);
            // Example: type 30 maps to 1923, and 1923 & 256 is 256, so install runs; 1923 & 1507
            // is 1411, not 1507, so the second argument is false. Type 40 (mask 1507) passes both
            // tests.
            if (this.hasFlag(256)) {
                BlockStackWriter.install(document2, this.hasFlag(1507));
            }
            this.tagWriter.initialize();
            this.registerShapes();
            // Uses the validator that initialize created last, which is the glossary's one when a
            // data source was walked.
            this.context.tail = BookmarkIndex.create(this.bookmarkValidator.getBookmarks());
            this.fixAllocatedCommands(document2);
            // Runs last, so when it throws, the tree has already been rewritten by the steps
            // above.
            this.checkMacroFormat();
        } finally {
            if (guard != null) {
                guard.close();
            }
        }
    }

    /**
     * Throws only when the document reports a signature and the save type is 20, 22 or 24; every
     * other type returns normally.
     */
    private void checkMacroFormat() {
        if (!this.context.context.hasSignature()) {
            return;
        }
        switch (this.context.getType()) {
            case 20:
            case 22:
            case 24: {
                throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
            }
        }
    }

    /**
     * Second phase after writeDocument: flushes each story's RowLayoutState, resets overridden
     * rules when hasDrawings is set, then finishes the revision and field converters.
     */
    void finish() throws Exception {
        ScopeGuard guard = new ScopeGuard(this.context.context);
        try {
            Iterator iterator = this.storyHandlers.entrySet().iterator();
            while (iterator.hasNext()) {
                ((RowLayoutState) ((Map.Entry) iterator.next()).getValue()).flushPending();
            }
            // For each overridden rule, the paragraph and character properties are set back to
            // whatever their getOriginal returns; rules that are not overridden are left alone.
            if (this.hasDrawings) {
                for (RuleItem rule : this.context.context.getRules()) {
                    if (!rule.isOverridden()) continue;
                    rule.setItems((ParagraphProperties) rule.getItems().getOriginal());
                    rule.setDefaults((CharProperties) rule.getDefaults().getOriginal());
                }
            }
            // RevisionWriter.create may return null, so both uses of the field are guarded.
            if (this.revisionWriter != null) {
                this.revisionWriter.finish();
            }
            this.fieldConverter.finish();
        } finally {
            if (guard != null) {
                guard.close();
            }
        }
    }

    @Override
    public int visitDocumentStart(Document2 e) throws Exception {
        this.initialize(e);
        this.signatures.setSource(e.getSignatureInfo());
        if (e.hasSignature()) {
            // Only warns; the save continues and checkMacroFormat may still reject it later.
            this.warn(1, 18, "Document is digitally signed, export of digital signatures is not supported by Aspose.Words.");
        }
        e.prepare();
        this.writeProtection();
        e.getFileInfo().reset();
        e.normalize();
        e.getRules().compact();
        // Placeholders are processed only when some exist here, whereas visitGlossaryStart calls
        // process unconditionally.
        if (!e.getPlaceholders().isEmpty()) {
            e.getPlaceholders().process();
        }
        this.contentWriter.processDocument(e);
        return 0;
    }

    @Override
    public int visitDocumentEnd(Document2 e) throws Exception {
        this.finishStory(e);
        return 0;
    }

    @Override
    public int visitGlossaryStart(Section e) {
        // Processes the glossary's placeholders before initialize replaces the per-story helpers.
        e.getPlaceholders().process();
        this.initialize(e);
        return 0;
    }

    @Override
    public int visitGlossaryEnd(Section e) throws Exception {
        this.finishStory(e);
        return 0;
    }

    /**
     * Builds fresh per-story helpers for a document or glossary, so nothing carries over between
     * the two walks. wrapWriter exists only with bit 32 and dataStore only with bit 8; otherwise
     * both are null.
     */
    private void initialize(DocumentBase storyRef) {
        this.bookmarkValidator = new BookmarkValidator(this.getWarningHandler());
        this.textWriter = new CommentRangeWriter(storyRef, this.getWarningHandler());
        this.fieldWriter = new FieldSequenceValidator(this.getWarningHandler());
        this.drawingWriter = new MathCleaner(storyRef);
        this.objectWriter = new ObjectWriter(this.saveFlags, this.getWarningHandler());
        this.annotationWriter = new AnnotationWriter();
        this.wrapWriter = this.hasFlag(32) ? new WrapWriter() : null;
        this.dataStore = this.hasFlag(8) ? new common.DataStore() : null;
        this.storyStack = new StoryStack();
        this.inTextBox = false;
        this.hasDrawings = this.hasUnsupportedContent(storyRef);
        // A RowLayoutState is kept only when three conditions hold: the source file format is in
        // isProtectedType's list, bit 2 or hasDrawings is set, and the story has a type-3
        // StructuredStyle rule. For example, format 21, save type 40 (mask 1507 includes 2) and
        // such a rule give a handler.
        if (DocumentSaver.isProtectedType(this.context.context.getFileFormat()) && (this.hasFlag(2) || this.hasDrawings) && DocumentSaver.hasFormFields(storyRef)) {
            this.storyHandlers.put(storyRef, new RowLayoutState());
        }
        DocumentSaver.applyDefaults(storyRef);
    }

    /**
     * Resets the story's default shape, if it has one, to fixed type, fill, rotation, stroke and
     * wrap values.
     */
    private static void applyDefaults(DocumentBase storyRef) {
        AutoShape shape = storyRef.getDefaultShape();
        if (shape == null) {
            return;
        }
        shape.setShapeType(1025);
        shape.getFill().setVisible(true);
        shape.setRotation(0.0);
        shape.getStroke().setVisible(false);
        shape.setWrapType(0);
    }

    /**
     * Closes a story: writes custom data, removes unsupported rule properties, empties the primary
     * header/footer body, finishes helpers, then merges pending tables.
     */
    private void finishStory(DocumentBase storyRef) throws Exception {
        boolean useDataStore = this.hasFlag(8);
        boolean storeOpPending = storyRef.getCustomData() != null;
        // Writing happens when bit 8 is set or the story already carries custom data; attaching
        // the store happens only with bit 8.
        if (useDataStore || storeOpPending) {
            new DataStoreWriter().write(storyRef, this.dataStore);
        }
        if (useDataStore) {
            DataStoreWriter.attach(storyRef, this.dataStore);
        }
        if (this.hasDrawings) {
            DocumentSaver.removeUnsupportedShapes(storyRef);
        }
        StoryList headerFooters = storyRef.getOptions().storyList;
        if (!headerFooters.isEmpty()) {
            headerFooters.getPrimary().getBody().removeAllChildren();
        }
        this.fieldWriter.finish();
        this.textWriter.finish();
        this.bookmarkValidator.finish();
        this.listWriter.finish();
        this.annotationWriter.finish();
        // Runs after the helpers finish, so table merging is the last change made to the story.
        this.flushPending();
    }

    /**
     * Each entry is the earlier of two adjacent tables that isNestedTable matched. Its rows go, in
     * their order, before the rows of the table that follows it, and the emptied table is then
     * removed. Entries already detached from the tree are skipped.
     */
    private void flushPending() {
        for (Table ghostNode : (ArrayList<Table>) this.pendingNodes) {
            if (ghostNode.getParent() == null) continue;
            Table container = TypeUtil.<Table>as(ghostNode.getNextSibling(), Table.class);
            // The anchor is read once. Each moved row lands before it, so successive first rows of
            // the earlier table keep their order.
            FieldNode firstRow = container.getFirstRow();
            while (ghostNode.getFirstRow() != null) {
                container.insertBefore(ghostNode.getFirstRow(), firstRow);
            }
            ghostNode.remove();
        }
    }

    /**
     * True only for the eight listed codes; any other format, including unknown ones, gives false.
     */
    private static boolean isProtectedType(int docType) {
        switch (docType) {
            case 10:
            case 11:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 31: {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first rule that is a StructuredStyle of type 3; an empty rule list gives false.
     */
    private static boolean hasFormFields(DocumentBase storyRef) {
        for (RuleItem rule : storyRef.getRules()) {
            if (!(rule instanceof StructuredStyle) || rule.getType() != 3) continue;
            return true;
        }
        return false;
    }

    /**
     * Always false without bit 1. Otherwise it is true when any default character property exists,
     * or when any paragraph property key is outside isDrawingType. Keys {230, 240} give false;
     * keys {230, 500} give true.
     */
    private boolean hasUnsupportedContent(DocumentBase storyRef) {
        if (!this.hasFlag(1)) {
            return false;
        }
        RuleList collection = storyRef.getRules();
        if (collection.getDefaults().getCount() > 0) {
            return true;
        }
        for (int i = 0; i < collection.getParagraphProperties().getCount(); ++i) {
            if (DocumentSaver.isDrawingType(collection.getParagraphProperties().getKeyAt(i))) continue;
            return true;
        }
        return false;
    }

    /**
     * Builds one filtered copy of the story's paragraph properties without drawing-type keys, then
     * gives each overridden rule, other than character styles, fresh merged copies of that copy
     * and of the defaults.
     */
    private static void removeUnsupportedShapes(DocumentBase storyRef) throws Exception {
        RuleList collection = storyRef.getRules();
        ParagraphProperties vml = (ParagraphProperties) collection.getParagraphProperties().copy();
        // Walks backwards so removing a key does not shift the indices still to be visited.
        for (int i = vml.getCount() - 1; i >= 0; --i) {
            if (!DocumentSaver.isDrawingType(vml.getKeyAt(i))) continue;
            vml.remove(vml.getKeyAt(i));
        }
        CharProperties defaults = collection.getDefaults();
        for (RuleItem rule : collection) {
            // A character style (type 2) takes none: over a paragraph style's run formatting it would undo it.
            if (!rule.isOverridden() || rule.getType() == 2) continue;
            // A new copy is made for each rule, so no two rules end up holding the same property
            // object.
            ParagraphProperties vml2 = (ParagraphProperties) vml.copy();
            rule.getItems().copyTo(vml2);
            vml2.mergeWith(rule.getItems().copy());
            rule.setItems(vml2);
            CharProperties defaults2 = (CharProperties) defaults.copy();
            rule.getDefaults().copyTo(defaults2);
            defaults2.mergeWith(rule.getDefaults().copy());
            rule.setDefaults(defaults2);
        }
    }

    /**
     * The seven keys that removeUnsupportedShapes strips and that hasUnsupportedContent tolerates.
     */
    private static boolean isDrawingType(int docType) {
        return docType == 230 || docType == 235 || docType == 240 || docType == 270 || docType == 380 || docType == 390 || docType == 340;
    }

    /**
     * Folds protection settings into a mask: enforced adds 2, recommended adds 4, and types 1 or 3
     * add 8. Enforced with type 3 gives 2 | 8 = 10.
     */
    private void writeProtection() {
        int protMask = 0;
        if (this.context.context.getOptions().protection.isEnforced()) {
            protMask |= 2;
        }
        if (this.context.context.getOptions().protection.isRecommended()) {
            protMask |= 4;
        }
        switch (this.context.context.getProtectionType()) {
            case -1:
            case 0:
            case 2: {
                break;
            }
            case 1:
            case 3: {
                protMask |= 8;
                break;
            }
            // Any type outside -1 to 3 throws instead of being written.
            default: {
                throw new IllegalStateException("Unknown protection type.");
            }
        }
        this.context.context.getFileInfo().setProtectionFlags(protMask);
    }

    @Override
    public int visitSectionStart(ParagraphMarker e) throws Exception {
        e.prepare();
        this.signatures.processSection(e);
        this.contentWriter.processSection(e);
        return 0;
    }

    @Override
    public int visitParagraphEnd(ElementNode e) throws Exception {
        if (this.wrapWriter != null) {
            this.wrapWriter.processParagraph(e);
        }
        if (e.isListItem()) {
            this.listWriter.addParagraph(e);
        }
        this.contentWriter.processParagraph(e);
        if (e.isMarked()) {
            e.getFormat().clearMarks();
        }
        // Only ever sets the flag to true, so one paragraph with key 1585 marks the whole save.
        if (!this.context.hasFlaggedParagraphs && e.getFormat().has(1585)) {
            this.context.hasFlaggedParagraphs = true;
        }
        DocumentSaver.resetIndents(e);
        DocumentSaver.clampBorders(e);
        DocumentSaver.moveStoredChildren(e);
        DocumentSaver.fixColorIndex(e);
        return 0;
    }

    /**
     * Only positive indents are zeroed; zero and negative values stay as they are.
     */
    private static void resetIndents(ElementNode e) {
        ParagraphBox values = e.getFormat();
        if (values.getIndentStart() > 0) {
            values.setIndentStart(0);
        }
        if (values.getIndentEnd() > 0) {
            values.setIndentEnd(0);
        }
    }

    private static void clampBorders(ElementNode e) throws Exception {
        ParagraphBox values = e.getFormat();
        DocumentSaver.clampValue(values.getTopBorder());
        DocumentSaver.clampValue(values.getLeftBorder());
        DocumentSaver.clampValue(values.getBottomBorder());
        DocumentSaver.clampValue(values.getRightBorder());
    }

    /**
     * Truncates the width to an int and keeps its low five bits, giving 0 to 31: a width of 40.7
     * becomes 40 & 31 = 8, and -1 becomes 31.
     */
    private static void clampValue(Edge border) throws Exception {
        if (border != null) {
            border.setWidth((double)((int)border.getWidth() & 31));
        }
    }

    /**
     * Runs only for styled paragraphs. Each tab position is masked to 16 bits and narrowed to
     * short: 70000 becomes 4464, and 40000 becomes -25536.
     */
    private static void fixColorIndex(ElementNode paragraph) {
        if (paragraph.getStyle() == null) {
            return;
        }
        TabStopList tabs = paragraph.getFormat().getTabStops();
        if (tabs != null) {
            for (int i = 0; i < tabs.getCount(); ++i) {
                tabs.get(i).setPosition((short)(tabs.get(i).getPosition() & 65535));
            }
        }
    }

    @Override
    public int visitParagraphHolderStart(ParagraphHolder e) {
        // The story stack gives currentStory its value for the comment, footnote, bookmark and
        // shape checks.
        this.enterStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitParagraphHolderEnd(ParagraphHolder e) {
        this.exitStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitBorderSideStart(BorderSide e) {
        // The flag is set before the story is entered and cleared on exit, so the shapes inside
        // the border side are registered as in a text box.
        this.inTextBox = true;
        this.enterStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitBorderSideEnd(BorderSide e) {
        this.inTextBox = false;
        this.exitStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitCommentStart(DocumentInfo e) {
        // Comments are allowed only in story 1. Anywhere else the comment is removed, a warning is
        // issued and 1 is returned instead of 0.
        if (this.removeIfOutsideMainStory(e)) {
            return 1;
        }
        this.textWriter.addComment(e);
        this.enterStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitCommentEnd(DocumentInfo e) {
        this.exitStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitCommentRangeStart(CommentStart e) {
        if (this.removeIfOutsideMainStory(e)) {
            return 1;
        }
        return this.textWriter.addCommentStart(e);
    }

    @Override
    public int visitCommentRangeEnd(PaddingEffect e) {
        if (this.removeIfOutsideMainStory(e)) {
            return 1;
        }
        return this.textWriter.addCommentEnd(e);
    }

    @Override
    public int visitFootnoteStart(Footnote e) {
        // Throws rather than removing the footnote, unlike comments. Footnote type 0 sets
        // context.dirty and every other type sets context.mirrored.
        if (this.currentStory() != 1) {
            throw new IllegalStateException("Footnotes are only allowed inside the main text of the document.");
        }
        if (e.getFootnoteType() == 0) {
            this.context.dirty = true;
        } else {
            this.context.mirrored = true;
        }
        e.updateReference();
        this.enterStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitFootnoteEnd(Footnote e) {
        this.exitStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitCellStart(TableCell e) throws Exception {
        return this.objectWriter.visitChart(e);
    }

    @Override
    public int visitRowStart(FieldNode e) {
        // The row layout is updated before objectWriter sees the row.
        e.updateLayout();
        return this.objectWriter.startRow(e);
    }

    @Override
    public int visitRowEnd(FieldNode e) {
        return this.objectWriter.endRow(e);
    }

    @Override
    public int visitTableStart(Table e) throws Exception {
        // A table matching the table just before it queues that earlier table for merging at story
        // end; addIfAbsent keeps each earlier table queued at most once.
        if (DocumentSaver.isNestedTable(e)) {
            Lists.addIfAbsent(this.pendingNodes, e.getPreviousSibling());
        }
        // Normalised only after the merge check, which compares first rows as they were.
        e.normalize();
        return this.objectWriter.startTable(e);
    }

    @Override
    public int visitTableEnd(Table e) throws Exception {
        // Keyed by the table's document, which must match the story object used as the key in
        // initialize.
        RowLayoutState state = (RowLayoutState)this.storyHandlers.get(e.getDocument());
        if (state != null) {
            state.addTable(e);
        }
        TableLayoutFixer.fix(e, this.getAttributes(), false);
        return this.objectWriter.endTable(e);
    }

    @Override
    public int visitShapeStart(AutoShape e) throws Exception {
        // Mode 0 shapes take the DrawingML path in startShape; others get a trailing paragraph,
        // shape preparation and a story of their own.
        if (e.getMode() == 0) {
            return this.startShape(e);
        }
        DocumentSaver.ensureTrailingParagraph(e);
        this.prepareShape(e);
        this.enterStory(e.getStoryType());
        return 0;
    }

    /**
     * Only a non-empty container is changed: if its last child is not of node type 8 or 28, a new
     * ElementNode is appended. Empty containers are left as they are.
     */
    private static void ensureTrailingParagraph(NodeList2 e) {
        if (e.getLastChild() != null) {
            switch (e.getLastChild().getNodeType()) {
                case 8:
                case 28: {
                    break;
                }
                default: {
                    e.appendChild(new ElementNode(e.getDocument()));
                    break;
                }
            }
        }
    }

    @Override
    public int visitShapeEnd(AutoShape e) {
        if (e.getMode() == 0) {
            // Mode 0 pairs with startShape, so the bookmark context pushed there is popped here;
            // other modes pop the story pushed at start.
            return this.endShape();
        }
        this.exitStory(e.getStoryType());
        return 0;
    }

    @Override
    public int visitContentNodeStart(ContentNode e) throws Exception {
        // Invalid content nodes are removed and 1 is returned, both at start and at end.
        if (e.isValid()) {
            if (e.getMode() == 0) {
                return this.startShape(e);
            }
            this.prepareShape(e);
        } else {
            e.remove();
            return 1;
        }
        return 0;
    }

    @Override
    public int visitContentNodeEnd(ContentNode e) {
        if (e.isValid()) {
            if (e.getMode() == 0) {
                return this.endShape();
            }
        } else {
            e.remove();
            return 1;
        }
        return 0;
    }

    /**
     * True only when all four checks pass: the table has a previous sibling, that sibling is a
     * table (node type 5), both tables are simple, and their first rows match on every key in
     * compareKeys.
     */
    private static boolean isNestedTable(Table table) {
        if (!table.isFirst() && table.getPreviousSibling().getNodeType() == 5) {
            Table outer = (Table)table.getPreviousSibling();
            if (table.isSimple()) {
                if (outer.isSimple()) {
                    return table.getFirstRow().getRowProperties().matches(outer.getFirstRow().getRowProperties(), compareKeys);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Normalises a shape and registers it with the tag writer, context and id tracker before OLE,
     * attribute and link-data fixes run.
     */
    private void prepareShape(Node2 e) throws Exception {
        switch (this.currentStory()) {
            // In stories 3, 4 and 5 any non-zero wrap type is forced to 0.
            case 3: 
            case 4: 
            case 5: {
                if (e.getWrapType() == 0) break;
                e.setWrapType(0);
            }
        }
        e.updateBounds();
        // Shapes of type 100 and nodes of type 17 are left without a guaranteed id.
        if (e.getShapeType() != 100 && e.getNodeType() != 17) {
            e.ensureId();
        }
        this.tagWriter.addShape(e, this.inTextBox);
        this.context.registerShape(e, this.inTextBox);
        this.idTracker.track(e);
        if (e.isOleObject()) {
            this.prepareOleObject((AutoShape)e);
        }
        // Sets attribute 326 to an empty array only when it is not already set locally, so an
        // existing value is kept.
        if (e.getShapeType() == 100 && e.getExtendedAttributes().getLocal(326) == null) {
            e.getExtendedAttributes().set(326, new Object[0]);
        }
        // Requires every bit of 1507: type 40 (mask 1507) qualifies, while type 30 (mask 1923)
        // does not, because 1923 & 1507 is 1411.
        if (this.hasFlag(1507) && e.getPositionKind() == 5 && e.getAlignment() == 2) {
            e.setPositionKind(0);
        }
        if (this.hasFlag(1507)) {
            DocumentSaver.clampAttribute(e.getExtendedAttributes(), 385);
            DocumentSaver.clampAttribute(e.getExtendedAttributes(), 448);
        }
        DocumentSaver.convertLinkData(e);
    }

    /**
     * Resets the attribute to EMPTY only when its value equals the fixed ResultValue built here;
     * every other value stays.
     */
    private static void clampAttribute(AttributeMap container, int attribute) {
        ResultValue table = ResultValue.of(239, 17, 0, 0);
        if (container.contains(attribute) && ResultValue.areEqual((ResultValue)container.getValue(attribute), table)) {
            container.set(attribute, ResultValue.EMPTY);
        }
    }

    /**
     * Only node type 18 is changed: both link properties are converted when present, and geometry
     * bytes are converted when the shape reports link data.
     */
    private static void convertLinkData(Node2 e) throws Exception {
        if (e.getNodeType() == 18) {
            AutoShape field = (AutoShape)e;
            int[] attributes = new int[]{4111, 4110};
            for (int i = 0; i < attributes.length; ++i) {
                byte[] link = (byte[])e.getProperty(attributes[i]);
                if (link == null) continue;
                e.setProperty(attributes[i], LinkData.convert(link));
            }
            if (field.hasLinkData()) {
                field.getGeometry().setBytes(LinkData.convert(field.getGeometry().getBytes()));
            }
        }
    }

    /**
     * Converts chart embeddings and icons first, then, if OLE export is enabled, resolves an
     * OleObject for the shape and records it in the context maps by part key.
     */
    private void prepareOleObject(AutoShape embeddedNode) throws Exception {
        // The string comparison is case-sensitive; embeddings that already have an image, and save
        // types 60 and 61, skip chart conversion.
        if ("opendocument.ChartDocument.1".equals(embeddedNode.getOleFormat().getProgId()) && !embeddedNode.getGeometry().hasImage() && this.context.getType() != 60 && this.context.getType() != 61) {
            ChartConverter.convert(embeddedNode);
        }
        if (this.context.metrics.shouldConvertOleIcons()) {
            DocumentSaver.convertOleIcon(embeddedNode);
        }
        if (!this.context.isOleExportEnabled()) {
            return;
        }
        GuidValue progIdPresets = ProgIdRegistry.getClassId(embeddedNode.getOleFormat().getProgId());
        // An unknown ProgId only warns; the empty class id it yields can still be copied into the
        // object below.
        if (GuidValue.EMPTY.equals(progIdPresets)) {
            this.warn(16777216, 4, MessageFormat.format("Unknown ProgId value '{0}'. This might cause inaccessible OLE embedding.", new Object[]{embeddedNode.getOleFormat().getProgId()}));
        }
        OleObject presetOleObject = null;
        ControlPart presetOle2 = TypeUtil.<ControlPart>as(embeddedNode.getOleFormat().getPart(), ControlPart.class);
        if (presetOle2 != null) {
            // OOXML controls only get a warning and no OleObject, so nothing is recorded for them.
            if (!embeddedNode.isOoxmlControl()) {
                presetOleObject = ControlConverter.toOleObject(embeddedNode.getOleFormat().getProgId(), presetOle2, embeddedNode.getOleFormat().getStorage());
            } else {
                this.warn(1, 11, "OOXML control is not supported in DOC and will be converted to image.");
            }
        } else {
            EmbeddedPart presetPng = TypeUtil.<EmbeddedPart>as(embeddedNode.getOleFormat().getPart(), EmbeddedPart.class);
            if (presetPng != null) {
                presetOleObject = presetPng.getOleObject();
                // An empty class id on the embedded object is filled from the ProgId lookup; a
                // non-empty one is kept.
                if (GuidValue.EMPTY.equals(presetOleObject.getClassId())) {
                    presetOleObject.setClassId(progIdPresets);
                }
            }
        }
        if (presetOleObject != null) {
            this.context.oleObjects.set(embeddedNode.getOleFormat().getPart().getKey(), presetOleObject);
            // Kind 1 is also stored in primaryOleObjects and kind 3 sets a flag; any kind other
            // than 1, 2 or 3 throws, but only when an object was resolved.
            switch (embeddedNode.getOleKind()) {
                case 1: {
                    this.context.primaryOleObjects.set(embeddedNode.getOleFormat().getPart().getKey(), presetOleObject);
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    this.context.hasSpecialOleObjects = true;
                    break;
                }
                default: {
                    throw new IllegalStateException("Unexpected OLE object type.");
                }
            }
        }
    }

    private static void convertOleIcon(AutoShape embeddedNode) throws Exception {
        // Rewrites the icon only when the shape is displayed as an icon, an icon part exists and
        // an IconImage can be read from it; otherwise it does nothing.
        if (embeddedNode.isDisplayedAsIcon() && embeddedNode.getOleFormat().getIconPart() != null) {
            OleObject pictureOle = embeddedNode.getOleFormat().getIconPart().getOleObject();
            IconImage gdiImageItem = IconImage.fromOleObject(pictureOle);
            if (gdiImageItem != null) {
                IconImage convertedItem = new IconImage(gdiImageItem.getData());
                convertedItem.writeTo(pictureOle);
            }
        }
    }

    /**
     * Every call pushes a bookmark context that endShape pops. Size and chart colour apply to all
     * shapes, and only DrawingML shapes go on to the conversion steps.
     */
    private int startShape(Node2 parent) throws Exception {
        this.bookmarkValidator.pushContext(parent);
        DocumentSaver.applyShapeSize(parent);
        DocumentSaver.applyChartColor(parent);
        if (!parent.isDrawingMl()) {
            return 0;
        }
        this.annotationWriter.addShape(parent);
        if (parent.shouldRemoveFallback() && parent.getFallback() != null) {
            parent.getFallback().remove();
        }
        parent.prepareForSave();
        // Inline shapes that shouldConvert rejects were already registered there, so the method
        // returns without the final registration.
        if (!this.shouldConvert(parent)) {
            return 0;
        }
        // For the listed save types, or for shapes that do not require DrawingML when bit 128 is
        // set, the shape is first replaced by its own fallback. If that fails, a converted shape
        // is built and walked. Type 40 (mask 1507, which includes 128) reaches this branch for
        // such shapes; type 20 (mask 64) does not.
        if (this.context.getType() == 30 || this.context.getType() == 60 || this.context.getType() == 52 || this.context.getType() == 50 || this.context.getType() == 51 || this.context.getType() == 10 || this.context.getType() == 11 || this.context.getType() == 31 || this.context.getType() == 71 || this.context.getType() == 72 || !parent.requiresDrawingMl() && this.hasFlag(128)) {
            if (!this.replaceWithFallback(parent)) {
                boolean descendFallback = this.hasFlag(128);
                Node2 shapeFallback = FallbackBuilder.convertToShape(parent, this.context, descendFallback);
                if (shapeFallback != null) {
                    // The built fallback is walked by this same visitor, so it is prepared like
                    // any other node.
                    shapeFallback.accept(this);
                }
                // Recorded even when conversion returned null.
                this.shapeFallbacks.put(parent, shapeFallback);
                this.warn(16711680, 2, MessageFormat.format("DrawingML is not supported in {0} format and will be converted to shape.", new Object[]{SaveFormats.getName(this.context.getType())}));
            }
        } else if (this.context.isIndentType()) {
            if (parent.getFallback() != null) {
                this.exportFallbackOrShape(parent);
            } else if (FallbackBuilder.canCreate(parent)) {
                Node2 shapeFallback = FallbackBuilder.createFallback(parent, this.context, true);
                ElementNode paragraph2 = new ElementNode(parent.getDocument());
                paragraph2.appendChild(shapeFallback);
                FallbackContent shapeContainer = new FallbackContent();
                shapeContainer.add(paragraph2);
                parent.getShapeAttributes().set(790, shapeContainer);
                if (parent.getFallback() != null) {
                    this.exportFallbackOrShape(parent);
                }
            }
        } else if (!this.context.metrics.isCompatibilityMode() && this.context.metrics.getCompliance() == 0 && !this.context.context.getLayoutOptions().isStrict()) {
            this.replaceWithFallback(parent);
        }
        // A shape replaced by its fallback may have been detached; only attached shapes are
        // registered.
        if (parent.getParent() != null) {
            this.context.registerShape(parent, this.inTextBox);
        }
        return 0;
    }

    private static void applyChartColor(Node2 shape) {
        // Only shape data of kind 6 is touched, and only when the plot area, its content and its
        // groups all exist.
        if (shape.getShapeData().getKind() == 6) {
            ChartGroup argbColor = ((ChartSpec)shape.getShapeData()).getChart().getPlotArea();
            if (argbColor != null && argbColor.getContent() != null && argbColor.getContent().getGroups() != null) {
                ((DataItem)((LabelSeries)argbColor.getContent().getGroups().getItems().get(0)).getSeries().get(0)).getFormat().setSource(shape.getDocument().getCustomData());
            }
        }
    }

    /**
     * Non-inline shapes always go on to conversion. Inline shapes for save types 50, 51, 52, 71
     * and 72 are registered here and skip it.
     */
    private boolean shouldConvert(Node2 shape) {
        if (!shape.isInline()) {
            return true;
        }
        if (this.context.getType() == 52 || this.context.getType() == 50 || this.context.getType() == 51 || this.context.getType() == 71 || this.context.getType() == 72) {
            this.context.registerShape(shape, this.inTextBox);
            return false;
        }
        return true;
    }

    private void exportFallbackOrShape(Node2 shape) throws Exception {
        // In parse mode 0 the shape is replaced by its fallback; in any other mode the fallback is
        // walked by this visitor and the shape stays.
        if (ParseListener.getMode(this.context.context.getParseListener(), this.context.metrics) == 0) {
            this.replaceWithFallback(shape);
        } else {
            shape.getFallback().accept(this);
        }
    }

    /**
     * The fallback is read before FallbackBuilder.replace runs and is stored against the original
     * only on success. A false result lets startShape build a converted shape instead.
     */
    private boolean replaceWithFallback(Node2 shape) throws Exception {
        Node2 fallbackShape = shape.getFallback();
        if (FallbackBuilder.replace(shape, this)) {
            this.warn(65536, 2, "DrawingML shape is replaced with fallback Shape, some formatting might be lost.");
            this.shapeFallbacks.put(shape, fallbackShape);
            return true;
        }
        return false;
    }

    private int endShape() {
        this.bookmarkValidator.popContext();
        return 0;
    }

    /**
     * Explicit sizes only. DrawingML dimensions are converted with Codes.toPoints, and each
     * dimension that is undefined is skipped on its own.
     */
    private static void applyShapeSize(Node2 shape) {
        if (!shape.hasExplicitSize()) {
            return;
        }
        double width = shape.isDrawingMl() ? Codes.toPoints(shape.getWidth()) : shape.getWidth();
        double height = shape.isDrawingMl() ? Codes.toPoints(shape.getHeight()) : shape.getHeight();
        ShapeSize shapeObject = shape.getShapeData().getSize();
        if (!MathUtil.isUndefined(width)) {
            shapeObject.setWidth(width);
        }
        if (!MathUtil.isUndefined(height)) {
            shapeObject.setHeight(height);
        }
    }

    /**
     * Climbs from newParent until its parent accepts the child, then inserts the child before that
     * ancestor. If the root is reached, it throws.
     */
    static void reparent(ContainerNode child, ContainerNode newParent) {
        while (newParent.getParent() != null && !newParent.getParent().canContain(child)) {
            newParent = newParent.getParent();
        }
        if (newParent.getParent() == null) {
            throw new NullPointerException("Parent cannot be null.");
        }
        newParent.getParent().insertBefore(child, newParent);
    }

    @Override
    public int visitTextRunStart(TextRun e) throws Exception {
        // When the revision writer returns 1, the drawing writer is skipped and 1 is returned.
        int result = 0;
        if (this.revisionWriter != null) {
            result = this.revisionWriter.start(e, this);
        }
        if (result != 1) {
            result = this.drawingWriter.startEffect(e);
        }
        return result;
    }

    @Override
    public int visitTextRunEnd(TextRun e) throws Exception {
        // Unlike the start callback, both writers always run at the end.
        if (this.revisionWriter != null) {
            this.revisionWriter.end(e, this);
        }
        return this.drawingWriter.endEffect(e);
    }

    @Override
    public int visitNoteRef(NoteRef e) throws Exception {
        // Runs with key 885 go to the field converter. Otherwise an empty run is removed, and
        // splitRuns then finds no characters, so nothing is split.
        if (e.getFormat().has(885)) {
            this.fieldConverter.convert(e);
        } else if ("".equals(e.getText())) {
            e.remove();
        }
        DocumentSaver.splitRuns(e);
        return 0;
    }

    @Override
    public int visitFieldBegin(FieldBegin e) {
        this.fieldWriter.addFieldBegin(e);
        return 0;
    }

    @Override
    public int visitLineElement(LineElement e) throws Exception {
        this.fieldWriter.addLineElement(e);
        return 0;
    }

    @Override
    public int visitFieldResult(FieldResult e) {
        // The field result's embedded part is also recorded in oleObjects by its key.
        EmbeddedPart imageOle = e.getEmbeddedPart();
        if (imageOle != null) {
            this.context.oleObjects.set(imageOle.getKey(), imageOle.getOleObject());
        }
        this.fieldWriter.addFieldResult(e);
        return 0;
    }

    @Override
    public int visitFormField(FormField e) {
        this.fieldWriter.addFormField(e);
        return 0;
    }

    @Override
    boolean isReadOnly() {
        return false;
    }

    @Override
    public int visitBookmarkStart(NamedShapeOption bookmark) {
        return this.bookmarkValidator.processStart(bookmark, this.currentStory());
    }

    @Override
    public int visitBookmarkEnd(NamedFieldNode bookmark) {
        return this.bookmarkValidator.processEnd(bookmark, this.currentStory());
    }

    @Override
    public int visitEditableRangeStart(NamedRangeNode e) {
        return this.textWriter.addNamedRange(e);
    }

    @Override
    public int visitEditableRangeEnd(IndexedNode e) {
        return this.textWriter.addIndexedNode(e);
    }

    @Override
    public int visitSmartTagStart(ElementNode2 element) {
        // A tag without a URI gets this default before registration, so its key and id use the
        // default.
        String smartTagUri = "urn:schemas-microsoft-com:office:smarttags";
        if (!Strings.hasText(element.getUri())) {
            element.setUri(smartTagUri);
        }
        this.registerSmartTag(element);
        this.registerTagUri(element.getUri(), false, true);
        this.registerTagUri(element.getNamespaceUri(), false, true);
        return 0;
    }

    @Override
    public int visitStructuredTagStart(Section2 sdt) throws Exception {
        // Tags of type 13 in an indent-type save make sure a parse listener exists and enable it.
        if (this.context.isIndentType() && sdt.getType() == 13) {
            if (this.context.context.getParseListener() == null) {
                this.context.context.setParseListener(new ParseListener());
            }
            this.context.context.getParseListener().setEnabled(true);
        }
        sdt.setDirty(false);
        SdtRepeater repeater = new SdtRepeater(sdt, this.context);
        // Binding is tried only with bit 1024, and a failed bind only warns.
        if (this.hasFlag(1024) && !repeater.bind()) {
            this.warn(255, 18, "Data binding failed for StructuredDocumentTag.");
        }
        if (this.context.metrics.isSdtUpdateEnabled()) {
            repeater.update();
        }
        return 0;
    }

    // Splits the run wherever the character class changes and formats the matching parts.
    private static void splitRuns(NoteRef e) throws Exception {
        boolean isAlpha = false;
        // After each split the counter restarts at 0 and is then incremented, so scanning
        // continues relative to the shortened run.
        int cur = 0;
        while (cur < e.getTextLength()) {
            boolean charIsAlpha = stream.Characters.isScriptChar(e.getText().charAt(cur));
            if (isAlpha != charIsAlpha) {
                NoteRef node = e.splitAt(cur);
                cur = 0;
                // The split-off part gets the symbol font only when the characters before the
                // boundary were script characters.
                if (isAlpha) {
                    DocumentSaver.applySymbolFont(node);
                }
            }
            isAlpha = charIsAlpha;
            ++cur;
        }
        // The part left at the end is formatted by the class of its last character.
        if (isAlpha) {
            DocumentSaver.applySymbolFont(e);
        }
    }

    /**
     * Sets the two run format keys that mark the part as script text.
     */
    private static void applySymbolFont(NoteRef e) {
        e.getFormat().set(268, ErrorMessages.SYMBOL);
        e.getFormat().set(340, 1054);
    }

    private void registerSmartTag(ElementNode2 element) {
        // The key joins URI and element name, so a later tag with the same pair replaces the
        // earlier entry.
        String key = element.getUri() + element.getElementName();
        this.context.smartTags.set(key, element);
    }

    /**
     * Empty URIs are ignored. New URIs get ids 1, 2, 3… in order of first sight: "urn:a" gets 1,
     * "urn:b" gets 2, and "urn:a" again adds nothing. forWord also records the URI in wordTagUris.
     */
    private void registerTagUri(String literal, boolean forWord, boolean forExcel) {
        if (!Strings.hasText(literal)) {
            return;
        }
        if (!this.context.tagUriIds.containsKey(literal)) {
            int newId = this.context.tagUriIds.getCount() + 1;
            this.context.tagUriIds.add(literal, newId);
            this.context.tagUriFlags.add(newId, forExcel);
        }
        if (forWord) {
            this.context.wordTagUris.set(literal, literal);
        }
    }

    private void registerTagUris(Iterable<Attribute> tags, boolean forWord, boolean forExcel) {
        for (Attribute singleTag : tags) {
            this.registerTagUri(singleTag.getName(), forWord, forExcel);
        }
    }

    /**
     * Story 1 is treated as the main story; the same test guards comments and footnotes.
     */
    private boolean removeIfOutsideMainStory(ContainerNode e) {
        if (this.currentStory() != 1) {
            e.remove();
            this.warn(1, 18, MessageFormat.format("{0} is not in the main text story and shall be removed.", new Object[]{ContainerNode.getTypeName(e.getNodeType())}));
            return true;
        }
        return false;
    }

    private void enterStory(int dataType) {
        this.storyStack.push(dataType);
    }

    /**
     * Pops the top entry whatever dataType is passed, so start and end callbacks must stay paired.
     */
    private void exitStory(int dataType) {
        this.storyStack.pop();
    }

    private void fixAllocatedCommands(Document2 document2) {
        if (document2.getAllocatedCommands() == null) {
            return;
        }
        for (AllocatedCommand command : document2.getAllocatedCommands()) {
            // Only commands with id 0 are rewritten, each with a warning, to id 101 and a fixed
            // data block.
            if (command.commandId != 0) continue;
            this.warn(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
            command.commandId = 101;
            command.data = new byte[]{1, 0, 0, 0, 0, 0};
        }
    }

    /**
     * True only when every bit of the flag is set: saveFlags 1923 with flag 1507 gives 1411, which
     * is false.
     */
    private boolean hasFlag(int flag) {
        return (this.saveFlags & flag) == flag;
    }

    private void removeUnusedPlaceholders(Document2 document2) {
        PlaceholderStore structuredTags = document2.getPlaceholders();
        if (!structuredTags.isEmpty()) {
            Section buildingBlockStory = document2.getDataSource();
            // Glossary placeholders are added before removeUnused runs, so both sets are checked
            // together.
            if (buildingBlockStory != null && !buildingBlockStory.getPlaceholders().isEmpty()) {
                structuredTags.addAll(buildingBlockStory.getPlaceholders().getItems());
            }
            if (structuredTags.removeUnused()) {
                this.warn(1, 18, "One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
            }
        }
    }

    /**
     * Scans all registered shapes: duplicate names set a context flag, shapes no other shape names
     * as parent get a paragraph if empty, and content from each parent up the chain is moved into
     * that shape's last composite child.
     */
    private void registerShapes() {
        HashMap names = new HashMap();
        IntSet.Enumerator shapeIds = this.context.shapeIds.enumerate();
        while (shapeIds.moveNext()) {
            Node2 shape = this.shapeAt(shapeIds.current());
            if (Strings.hasText(shape.getName())) {
                // The first shape with a name keeps the map entry; any later one only sets the
                // flag.
                if (names.get(shape.getName()) != null) {
                    this.context.hasDuplicateShapeNames = true;
                } else {
                    names.put(shape.getName(), shape);
                }
            }
            // isRoot scans every shape id for each shape, so this pass grows with the square of
            // the shape count.
            if (!this.isRoot(shape)) continue;
            if (shape.getChildNodes().getCount() == 0) {
                shape.appendChild(new ElementNode(this.context.context));
            }
            Node2 parent = this.parentShape(shape);
            while (parent != null) {
                if (parent.getChildNodes().getCount() > 0) {
                    DocumentSaver.moveChildren(parent, DocumentSaver.findLastAnchor(shape));
                }
                parent = this.parentShape(parent);
            }
        }
    }

    private Node2 shapeAt(int index) {
        return this.context.shapes.get(index);
    }

    private Node2 parentShape(Node2 shape) {
        return this.shapeAt(shape.getParentId());
    }

    private static void moveChildren(NodeList2 container, NodeList2 parent) {
        // Iterates over an array snapshot, so moving children does not disturb the loop. Composite
        // children the target cannot hold are flattened into it and then removed, and other
        // refused children stay where they are.
        for (ContainerNode child : container.getChildNodes().toArray()) {
            if (child.isComposite() && !parent.canContain(child)) {
                DocumentSaver.moveChildren((NodeList2)child, parent);
                child.remove();
                continue;
            }
            if (!parent.canContain(child)) continue;
            parent.appendChild(child);
        }
    }

    /**
     * Returns the last composite child, or null when there is none.
     */
    private static NodeList2 findLastAnchor(NodeList2 container) {
        ContainerNode foundAnchor = null;
        for (ContainerNode child : (NodeCollection<ContainerNode>) container.getChildNodes()) {
            if (!child.isComposite()) continue;
            foundAnchor = child;
        }
        return (NodeList2)foundAnchor;
    }

    /**
     * Only for paragraphs with key 1440 set and level 0. All children move into the next node of
     * type 8, note references take that paragraph's run formatting, and the emptied paragraph is
     * removed. Without a next paragraph, nothing changes.
     */
    private static void moveStoredChildren(ElementNode paragraph) {
        ParagraphBox values = paragraph.getFormat();
        if (!values.isSet(1440) || values.getLevel() != 0) {
            return;
        }
        ElementNode moveTo = (ElementNode)paragraph.getNextOfType(8);
        if (moveTo == null) {
            return;
        }
        while (paragraph.hasChildNodes()) {
            ContainerNode child = paragraph.getFirstChild();
            if (child != null && child.getNodeType() == 21) {
                ((NoteRef)child).setProperties(moveTo.getFirstRun() != null ? moveTo.getFirstRun().getFormat() : moveTo.getRunFormat());
            }
            moveTo.addChild(child);
        }
        paragraph.remove();
    }

    /**
     * True when no registered shape has this shape's id as its parent id.
     */
    private boolean isRoot(Node2 shape) {
        IntSet.Enumerator shapeIds = this.context.shapeIds.enumerate();
        while (shapeIds.moveNext()) {
            if (this.shapeAt(shapeIds.current()).getParentId() == shape.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when the document has no warning sink.
     */
    private void warn(int style, int layout, String message) {
        if (this.getWarningHandler() != null) {
            this.getWarningHandler().warn(new CssError(style, layout, message));
        }
    }

    /**
     * Read by code outside this class after the walk; keys are original shapes.
     */
    HashMap getShapeFallbacks() {
        return this.shapeFallbacks;
    }

    private MessageSink getWarningHandler() {
        return this.context.context.getWarningSink();
    }

    private int currentStory() {
        return this.storyStack.current();
    }

    private NodeStack getAttributes() {
        return this.nodeStack;
    }

    /**
     * Throws for any type with no entry in formatMap.
     */
    private static int mapSaveFormat(int saveFormat) {
        int format = formatMap.get(saveFormat);
        if (FormatMap.isMissing(format)) {
            throw new IllegalArgumentException("Parameter name: saveFormat");
        }
        return format;
    }

    /** Puts the replacement in the tree where the original stands (before it); the caller then removes the original. */
    static void moveContent(Node2 replacement, Node2 original) {
        // Does nothing when the original is detached or the replacement already has a parent.
        if (original.getParentNode() != null && replacement.getParentNode() == null) {
            original.getParentNode().insertBefore(replacement, original);
        }
    }
}
