package com.amazon.document;

/**
 * The resources of a book's document.
 */
public final class Resource {
    /**
     * Private constructor: the class only groups ResourceKind and is never instantiated.
     */
    private Resource() {
    }

    /** The kinds of records a document holds. */
    public enum ResourceKind {
        DOCUMENTDATA, STORYLINE, SECTION, STYLE, RESOURCE, ANCHOR
    }
}
