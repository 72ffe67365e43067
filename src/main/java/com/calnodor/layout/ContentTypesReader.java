package com.calnodor.layout;

/** Reads the document settings of a WordML document (w:docPr): the zoom percentage, the mirrored margins, the default tab stop and whether even pages have their own headers and footers, as the DOCX reader reads them. */
final class ContentTypesReader {
    private ContentTypesReader() {
    }

    static void read(WordMlDocumentReader ctx) {
        StyleElementReader reader = ctx.getReader();
        // The element's name is taken before the loop, so nextElement stops at that element's own
        // end.
        String name = reader.currentName();
        // Child elements other than the four below are skipped.
        while (reader.nextElement(name)) {
            if ("zoom".equals(reader.currentName())) {
                // 100 when the percent attribute is missing.
                ctx.getSection().getSettings().zoom = reader.getIntAttribute("percent", 100);
            } else if ("mirrorMargins".equals(reader.currentName())) {
                // Mirrored margins: the page setup mode 1 (PageWidth.multiplePages), as the DOCX settings reader reads them.
                ((Document2) ctx.getSection()).getStyleSettings().multiplePages = reader.getOnOffValue() ? 1 : 0;
            } else if ("defaultTabStop".equals(reader.currentName())) {
                // 720 when the val attribute is missing.
                ctx.getSection().getSettings().defaultTabStop = reader.getIntAttribute("val", 720);
            } else if ("evenAndOddHeaders".equals(reader.currentName())) {
                // If an element repeats, the last one read wins, as it does for the other
                // settings.
                ctx.getSection().getSettings().evenAndOddHeaders = reader.getOnOffValue();
            }
        }
    }
}
