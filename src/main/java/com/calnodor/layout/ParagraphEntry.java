package com.calnodor.layout;

/** A paragraph of a DOC file with its direct properties. */
class ParagraphEntry {
    private final FormattingEntry properties;

    /**
     * The properties are fixed at construction; no member replaces them.
     */
    ParagraphEntry(FormattingEntry properties) {
        this.properties = properties;
    }

    FormattingEntry getProperties() {
        return properties;
    }
}
