package com.calnodor.layout;

/** Revision marks on paragraphs made while the document tracks changes. */
final class ParagraphHelper {
    private ParagraphHelper() {
    }

    /** Marks the paragraph's mark (its break) as inserted by the tracking author at the tracking date. */
    static void applyTracking(ElementNode paragraph, NamespaceInfo tracking) {
        // Each call builds a fresh RevisionInfo, with 0 as its first value and the tracking name
        // and date.
        paragraph.getParagraphProperties().setInsertRevision(new RevisionInfo(0, tracking.getName(), tracking.getDate()));
    }
}
