package com.calnodor.layout;

/** One of the two part collections of a document (0 primary, 1 secondary). */
public class DocumentPartCollection {
    private final Document2 document;
    private final int kind;

    DocumentPartCollection(Document2 document, int kind) {
        this.document = document;
        // The document and the kind are fixed at construction.
        this.kind = kind;
    }
}
