package com.calnodor.layout;

/** Brings a document into the minimal shape the writers need before it is saved. */
final class DocumentFinalizer {
    private DocumentFinalizer() {
    }

    static void apply(Document2 document) throws Exception {
        // This is called before saving, because the writers rely on the shape this call leaves.
        document.ensureMinimum();
    }
}
