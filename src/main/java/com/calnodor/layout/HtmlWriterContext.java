package com.calnodor.layout;

/**
 * What the HTML save's walkers share: the document, options and the writers of text, tags, state
 * and names. As the part splitter's field filter it tells which fields show no result (index
 * entries, table of contents entries, references: XE, TC, TA, RD), so their text is not counted.
 */
class HtmlWriterContext {
    private final Document2 document;
    private final SaveOptions options;
    private final SpanWriter spanWriter;
    private final AnchorTagWriter tagWriter;
    private final HtmlOutputListener listener;
    private final HtmlStateTracker stateTracker;
    private final ResourceMapper resourceMapper;

    HtmlWriterContext(Document2 document, SaveOptions options, SpanWriter spanWriter, AnchorTagWriter tagWriter, HtmlOutputListener listener, HtmlStateTracker stateTracker, ResourceMapper resourceMapper) {
        this.document = document;
        this.options = options;
        this.spanWriter = spanWriter;
        this.tagWriter = tagWriter;
        this.listener = listener;
        this.stateTracker = stateTracker;
        this.resourceMapper = resourceMapper;
    }

    /**
     * A field type whose FieldTypeNames structure code is 1 counts as showing no result. Any other
     * code counts as shown.
     */
    boolean isResultHidden(int fieldType) {
        return FieldTypeNames.getStructure(fieldType) == 1;
    }

    Document2 getDocument() {
        return this.document;
    }

    SaveOptions getOptions() {
        return this.options;
    }

    SpanWriter getSpanWriter() {
        return this.spanWriter;
    }

    HtmlOutputListener getListener() {
        return this.listener;
    }

    ResourceMapper getResourceMapper() {
        return this.resourceMapper;
    }
}
