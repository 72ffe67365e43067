package com.calnodor.layout;

/**
 * The state of writing one INDEX result: the builder, and for the entry being written the
 * reference waiting to be written and whether an item of its page list is written yet.
 */
class IndexBuildState {
    private final IndexArguments arguments;
    private final DocumentBuilder builder;
    private RangeIndex pending;
    /**
     * Whether an item of the current entry is written yet, so that the next item is preceded by
     * the list separator.
     */
    private boolean writtenItem;

    IndexBuildState(IndexArguments arguments, DocumentBuilder builder) {
        this.arguments = arguments;
        this.builder = builder;
    }

    IndexArguments getArguments() {
        return this.arguments;
    }

    DocumentBuilder getBuilder() {
        return this.builder;
    }

    /** A new entry: nothing pending, no item written. */
    void beginEntry() {
        // Called for each entry, so its first item takes no separator left over from the entry
        // before.
        this.pending = null;
        this.writtenItem = false;
    }

    boolean hasPending() {
        return this.pending != null;
    }

    RangeIndex getPending() {
        return this.pending;
    }

    void setPending(RangeIndex value) {
        this.pending = value;
    }

    boolean hasWrittenItem() {
        return this.writtenItem;
    }

    /** An item is written: the pending reference is done, and the next item takes a list separator. */
    void completeItem() {
        this.pending = null;
        this.writtenItem = true;
    }
}
