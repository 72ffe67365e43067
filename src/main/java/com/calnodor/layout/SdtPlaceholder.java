package com.calnodor.layout;

/** The placeholder of a tag: the name of the glossary building block shown while the tag is empty. */
class SdtPlaceholder {
    private final String name;

    SdtPlaceholder(String name) {
        this.name = name;
    }

    /**
     * Starts false until setProcessed marks the repeating items as written.
     */
    private boolean processed;

    String getName() {
        return this.name;
    }

    /** Whether the repeating items of the tag were already written. */
    boolean isProcessed() {
        return this.processed;
    }

    void setProcessed(boolean value) {
        this.processed = value;
    }
}
