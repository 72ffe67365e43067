package com.calnodor.layout;

/**
 * The save pass's minimum-content step: a written document needs a section, every section a body
 * with a paragraph at its end (Document2/ParagraphMarker ensureMinimum). Paragraphs need nothing.
 */
class ContentWriter {
    void processDocument(Document2 document) throws Exception {
        // Exceptions from ensureMinimum pass up to the save.
        document.ensureMinimum();
    }

    void processSection(ParagraphMarker section) {
        section.ensureMinimum();
    }

    /**
     * Left empty on purpose: a paragraph needs nothing added to be written.
     */
    void processParagraph(ElementNode paragraph) {
    }
}
