package com.calnodor.layout;

/**
 * What turning a paragraph's runs into layout spans needs (LayoutWalker's span builder hands it to
 * TokenEmitter): the converter of the model's formatting, the document's layout settings, the
 * content options the span writer reads, and the switches the walker sets (field
 * active, hidden run, marked, width). The keep-together, tracked-changes, east Asian spaces and no-split
 * switches are false until the builder sets them.
 */
class SpanContext {
    private final ElementConverter converter;
    private final DocumentStyle settings;
    private final ContentOptions handler;
    /**
     * No method of this class sets these four, so they read false.
     */
    private boolean keepTogether;
    private boolean trackChanges;
    private boolean spaces;
    private boolean noSplit;
    private boolean fieldActive;
    private boolean hiddenRun;
    private boolean marked;
    private int width;

    /**
     * The converter, settings and content options are fixed for the walk. Only the switches
     * change.
     */
    SpanContext(ElementConverter converter, DocumentStyle settings, ContentOptions handler) {
        this.converter = converter;
        this.settings = settings;
        this.handler = handler;
    }

    ElementConverter getConverter() {
        return converter;
    }

    /** The document's layout settings. */
    DocumentStyle config() {
        return settings;
    }

    ContentOptions getHandler() {
        return handler;
    }

    boolean isKeepTogether() {
        return keepTogether;
    }

    boolean isTrackChanges() {
        return trackChanges;
    }

    boolean hasSpaces() {
        return spaces;
    }

    boolean isNoSplit() {
        return noSplit;
    }

    /**
     * The field, marked and width switches are set here but not read within this class.
     */
    void setFieldActive(boolean fieldActive) {
        this.fieldActive = fieldActive;
    }

    /** Inside a HYPERLINK field's code (LayoutWalker sets it at the field's begin, clears it at its separator). */
    void setHiddenRun(boolean hiddenRun) {
        this.hiddenRun = hiddenRun;
    }

    /** The text met inside such a field code is not shown (SpanBuilder.buildSpans hands it to TokenEmitter). */
    boolean isHiddenRun() {
        return hiddenRun;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    void setWidth(int width) {
        this.width = width;
    }
}
