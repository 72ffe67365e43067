package com.calnodor.layout;

/** Makes the document smaller without changing what it shows: adjacent runs of equal formatting are joined. */
final class DocumentCompaction {
    private DocumentCompaction() {
    }

    static void run(Document2 document) throws Exception {
        // All the joining is done by this one call over the whole document.
        document.normalizeRange();
    }
}
