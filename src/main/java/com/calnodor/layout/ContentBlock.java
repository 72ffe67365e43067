package com.calnodor.layout;

/**
 * A field of a document, seen through its start, separator and end characters. The field types
 * the engine can update have their own subclass (made by FieldResultFactory); they say in
 * createResult what an update does. A field of any other type is kept as it is.
 */
public class ContentBlock {
    /**
     * Set only by init. Every accessor goes through it, so a field used before init throws
     * NullPointerException.
     */
    private FieldRange range;

    void init(FieldRange range) {
        this.range = range;
        try {
            // Runs after range is set, so a subclass can read the field's characters here.
            processField(range.getStart(), range.getSeparator(), range);
        } catch (Exception e) {
            // init declares no checked exceptions, so a failure while parsing is rethrown
            // unchecked with its cause kept.
            throw new IllegalStateException(e);
        }
    }

    /** Reads the field from its characters once it is made; a type that keeps parsed switches reads them here. */
    void processField(FieldBegin start, FieldResult separator, FieldRange range) throws Exception {
    }

    /** Same as getUpdateContext: the update the field takes part in. */
    UpdateContext getUpdater() {
        return getUpdateContext();
    }

    FieldRange getRange() {
        return this.range;
    }

    /** The field's data: its start, separator and end characters. */
    FieldRange getFieldData() {
        return this.range;
    }

    public FieldBegin getFieldStart() {
        return this.range.getStart();
    }

    /** Same as getFieldStart. */
    FieldBegin getStart() {
        return getFieldStart();
    }

    /** Same as getFieldStart. */
    public FieldBegin getStartNode() {
        return getFieldStart();
    }

    /** The separator character between the field code and the result, or null when the field has no result. */
    public FieldResult getFieldSeparator() {
        return this.range.getSeparator();
    }

    /** Same as getFieldSeparator. */
    FieldResult getSeparatorNode() {
        return getFieldSeparator();
    }

    /** Same as getFieldEnd. */
    public LineElement getEndNode() {
        return getFieldEnd();
    }

    /** Same as getFieldCode. */
    String getFieldCodeText() throws Exception {
        return getFieldCode();
    }

    boolean hasSeparator() {
        return getFieldSeparator() != null;
    }

    public LineElement getFieldEnd() {
        return this.range.getEnd();
    }

    /** Same as getFieldEnd. */
    LineElement getEnd() {
        return getFieldEnd();
    }

    public int getFieldType() {
        return this.range.getType();
    }

    public Document2 getDocument() {
        return getFieldStart().getMainDocumentOrSubDocument();
    }

    /**
     * The text of the field code, between the start and the separator (or end), each nested field
     * standing as its result (updated first during an update).
     */
    public String getFieldCode() throws Exception {
        return TextRunIterator.extractText(this);
    }

    /** Replaces the field code (between the start and the separator or end) with one run of the text. */
    void setFieldCode(String code) throws Exception {
        // Both flags are false, so the start and the last node stay and only the nodes between
        // them go. The new run goes just before the last node.
        BoxElement last = this.range.lastNode();
        RangeRemover.removeRangeWithFlags(getFieldStart(), false, last, false);
        // A deep clone of the start's properties, so later formatting of the run does not reach
        // the start.
        NoteRef run = new NoteRef(getFieldStart().getDocument(), code, getFieldStart().getProperties().deepClone());
        last.getParentNode().insertBefore(run, last);
    }

    /** The field code read into name, arguments and switches. */
    FieldCodeInfo getFieldCodeInfo() throws Exception {
        // Only a subclass that implements FieldSwitchInfo passes itself; for any other field this
        // is null.
        return new FieldCodeInfo(this, getFieldCode(), this instanceof FieldSwitchInfo ? (FieldSwitchInfo) this : null);
    }

    /** Same as getFieldCodeInfo (the reader's name): the field's arguments and switches. */
    FieldCodeInfo getState() throws Exception {
        return getFieldCodeInfo();
    }

    /** Same as getFieldCodeInfo: the field's arguments and switches. */
    FieldCodeInfo getArguments() throws Exception {
        return getFieldCodeInfo();
    }

    /** The document whose state an update of this field changes. */
    Document2 getContext() {
        return getDocument();
    }

    /** Same as getDocument. */
    Document2 getDocumentBase() {
        return getDocument();
    }

    /** Same as getFieldType. */
    int getFieldTypeCode() {
        return getFieldType();
    }

    /** Whether the field has a result (a separator). */
    boolean hasResult() {
        return getFieldSeparator() != null;
    }

    /** The text of the field's result, between the separator and the end; empty without a separator. */
    public String getResultText() throws Exception {
        FieldResult separator = getFieldSeparator();
        // Both bounds are excluded, so the separator and end characters are not part of the text.
        return separator == null ? "" : TextCollector.collectRange(separator, false, getFieldEnd(), false);
    }

    /**
     * Replaces the field's result with a single run of the text, formatted as the separator is. A
     * field without a separator is left as it is.
     */
    public void setResultText(String text) throws Exception {
        FieldResult separator = getFieldSeparator();
        // The text is ignored here, including a null text.
        if (separator == null) {
            return;
        }
        // Only the old result goes; the separator and end stay.
        RangeRemover.removeRangeWithFlags(separator, false, getFieldEnd(), false);
        // An empty text leaves the result empty instead of adding an empty run. A null text throws
        // NullPointerException.
        if (text.length() > 0) {
            // Each new run gets its own clone of the separator's properties.
            NoteRef run = new NoteRef(separator.getDocument(), text, separator.getProperties().deepClone());
            getFieldEnd().getParentNode().insertBefore(run, getFieldEnd());
        }
    }

    /** Takes the whole field, code and result, out of the document. */
    public void remove() throws Exception {
        // Inclusive: the start and end characters go with the code and result.
        RangeRemover.removeRangeInclusive(getFieldStart(), getFieldEnd());
    }

    /** Whether the field's start has been taken out of the document. */
    boolean isDetached() {
        return getFieldStart().isDetached();
    }

    /** Marks the field's result as out of date, to be updated. */
    void markDirty() {
        getFieldStart().setDirty(true);
    }

    /** Whether the field is locked against updates (its start character says so). */
    public boolean isLocked() {
        return getFieldStart().isLocked();
    }

    /** Same as getNameResolver: the field's format switches. */
    FieldResultBuilder getFormatInfo() {
        return getNameResolver();
    }

    /** Whether the field stands in a header or footer. */
    boolean isInHeaderFooter() {
        return getFieldStart().getAncestor(BorderSide.class) != null;
    }

    /**
     * The section whose page numbering the field's result follows; none for a field whose result
     * is no page number (a page reference names its bookmark's section).
     */
    ParagraphMarker getPageNode() throws Exception {
        // A PAGE field (33) numbers in the style of the section it stands in.
        return getFieldType() == 33 ? (ParagraphMarker) getFieldStart().getAncestor(2) : null;
    }

    private int resultStatus;

    /** The state of the field's last update: 0 not updated, 1 updated. */
    int getResultStatus() {
        return this.resultStatus;
    }

    void setResultStatus(int value) {
        this.resultStatus = value;
    }

    /** How the result is made: 0 written by the update as text, 2 rebuilt in place (TOC). */
    int getResultKind() {
        // Subclasses that rebuild their result override this; the base always answers 0.
        return 0;
    }

    /** The paragraph style a rebuilt result starts from; none by default. */
    app.stream.ParagraphStyle getParagraphStyle() {
        return null;
    }

    /** The run whose formatting a result takes without a format switch: the field's start. */
    NoteBlock getDefaultNote() {
        return getFieldStart();
    }

    /** Same as getFieldType. */
    int getTypeCode() {
        return getFieldType();
    }

    /** Same as getResultText: the text the field shows. */
    String getDisplayText() throws Exception {
        return getResultText();
    }

    /** The listener the program set to be told of unlinked fields (FieldOptions), null when none. */
    FieldListener getListener() {
        return getDocument().getFieldOptions().getFieldListener();
    }

    boolean hasListener() {
        return getListener() != null;
    }

    /** Same as getFieldEnd: the last node of the field. */
    LineElement getLastNode() {
        return getFieldEnd();
    }

    /** Same as getDefaultNote. */
    NoteBlock getDefaultBlock() {
        return getDefaultNote();
    }

    /** The runs of the field's current result, whose formatting a MERGEFORMAT update keeps. */
    java.util.List<NoteRef> getOptions() {
        java.util.ArrayList<NoteRef> runs = new java.util.ArrayList<NoteRef>();
        // Only runs are kept; other nodes of the result, such as nested field characters, are
        // skipped.
        for (Object node : getChildNodes(1)) {
            if (node instanceof NoteRef) {
                runs.add((NoteRef) node);
            }
        }
        return runs;
    }

    /** Same as getOptions: the old result runs an applier takes its formatting from. */
    java.util.List<NoteRef> getWriter() {
        return getOptions();
    }

    /** The character offset where the old result's formatting starts applying: its first character. */
    int getStartIndex() {
        // Formatting starts at the first character. For result runs "12" and "34", the span is 0
        // to 4.
        return 0;
    }

    /** The length of the old result's text. */
    int getEndIndex() {
        // The sum of the run lengths, recomputed from the nodes on every call.
        int length = 0;
        for (NoteRef run : getOptions()) {
            length += run.getText().length();
        }
        return length;
    }

    private int mode;
    private boolean modified;

    /** How the result was written: 0 as text, 1 as nodes copied from a range. */
    int getResultMode() {
        return this.mode;
    }

    void setMode(int value) {
        this.mode = value;
    }

    /** Whether the update changed the result. */
    boolean isModified() {
        return this.modified;
    }

    void setModified(boolean value) {
        this.modified = value;
    }

    private boolean processed;

    /** Whether the formatting of the old result has been taken for the update. */
    boolean isProcessed() {
        return this.processed;
    }

    void setProcessed(boolean value) {
        this.processed = value;
    }

    /** The node the field is anchored at: its start character. */
    FieldBegin getAnchorNode() {
        return getFieldStart();
    }

    /** The state of the current update of the document's fields. */
    UpdateContext getUpdateContext() {
        return getDocument().getUpdateContext();
    }

    /** Formats a result through the field's \\* \\# \\@ switches. */
    FieldResultBuilder getNameResolver() {
        // A new builder on every call; nothing is kept between calls.
        return new FieldResultBuilder(this);
    }

    /** The date picture of a result when the code has no \\@ switch; none for most fields. */
    String getDefaultFormat() {
        return null;
    }

    /** The section whose page number style a number result takes (FieldResultBuilder): that of getPageNode. */
    ParagraphMarker getSection() throws Exception {
        return getPageNode();
    }

    /** Same as getDocument. */
    Document2 getRootNode() {
        return getDocument();
    }

    /** Same as getDocument. */
    Document2 getOwnerDocument() {
        return getDocument();
    }

    /** The range of the field's result, emptied and closed around an update that rebuilds it. */
    FieldRange getResultRange() {
        return getRange();
    }

    /** The node before which a new result is put: the field's end. */
    LineElement getResultNode() {
        return getFieldEnd();
    }

    /** The nodes of the field's code (0, between start and separator) or of its result (1, between separator and end). */
    ElementCollection getChildNodes(int part) {
        FieldResult separator = getFieldSeparator();
        if (part == 0) {
            // Without a separator, everything between the start and the end counts as code.
            return separator == null ? new ElementCollection(getFieldStart(), false, getFieldEnd(), false)
                    : new ElementCollection(getFieldStart(), false, separator, false);
        }
        // Without a separator, the range runs from the end to the end with both excluded, so it is
        // empty.
        return separator == null ? new ElementCollection(getFieldEnd(), false, getFieldEnd(), false)
                : new ElementCollection(separator, false, getFieldEnd(), false);
    }

    /** The nodes of the whole field, its start and end characters included. */
    ElementCollection getNodeRange() {
        return new ElementCollection(getFieldStart(), true, getFieldEnd(), true);
    }

    /** Same as getChildNodes. */
    ElementCollection getRange(int part) {
        return getChildNodes(part);
    }

    /** Whether the field is read within an update of fields, which updates the fields nested in its code. */
    boolean hasFieldUpdater() {
        return getUpdateContext().isActive();
    }

    /** Same as getUpdateContext. */
    UpdateContext getFieldUpdater() {
        return getUpdateContext();
    }

    /** Same as getChildNodes. */
    ElementCollection getNodes(int part) {
        return getChildNodes(part);
    }

    /** Same as getChildNodes. */
    ElementCollection collectNodes(int part) {
        return getChildNodes(part);
    }

    /**
     * The nodes of the result a field type builds from its code (an EQ formula as a math object,
     * a drop-down's selected item); null when the type builds none.
     */
    ElementCollection layoutContent() throws Exception {
        return null;
    }

    /** Same as layoutContent (the layout's name): the result nodes the layout puts in, null for none. */
    ElementCollection getElements() throws Exception {
        return layoutContent();
    }

    /** What an update of the field does: writes the nodes layoutContent builds; null leaves the field as it is. */
    FieldOperation createResult() throws Exception {
        // layoutContent is called once here. The operation keeps that collection, not a fresh one.
        final ElementCollection nodes = layoutContent();
        if (nodes == null) {
            return null;
        }
        return new FieldResultOperation(this, new RangeSource(nodes), false);
    }

    /** Recomputes the field's result. */
    public void update() throws Exception {
        UpdateContext context = getUpdateContext();
        // begin and end are paired in a finally, so the context is ended even when reading the
        // code or running the operation throws.
        context.begin();
        try {
            // Reading the code updates the fields nested in it, so that the result is made from their new results.
            getFieldCode();
            FieldOperation operation = createResult();
            // With no operation, the field stays as it is, but the context is still begun and
            // ended.
            if (operation != null) {
                operation.execute();
            }
        } finally {
            context.end();
        }
    }
}
