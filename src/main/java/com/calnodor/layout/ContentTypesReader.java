package com.calnodor.layout;

/** Reads the document settings of a WordML document (w:docPr): the zoom percentage, as the DOCX reader reads it. */
final class ContentTypesReader {
    private ContentTypesReader() {
    }

    static void read(WordMlDocumentReader ctx) {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            if ("zoom".equals(reader.currentName())) {
                ctx.getSection().getSettings().zoom = reader.getIntAttribute("percent", 100);
            }
        }
    }
}
