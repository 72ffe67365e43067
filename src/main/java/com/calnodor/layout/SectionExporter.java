package com.calnodor.layout;

/** Sections of the ODT save: the section being walked is the exporter's current section (its paragraphs go on in one text flow). */
class SectionExporter {
    private final OdtExporter context;

    SectionExporter(OdtExporter context) {
        this.context = context;
    }

    int start(ParagraphMarker section) {
        // Paragraphs that follow are exported into this section until the next start.
        this.context.setCurrentSection(section);
        return 0;
    }

    int end() {
        // Nothing to close: the current section stays set.
        return 0;
    }
}
