/*
 * Writes office:font-face-decls for an ODT export through the OdtExporter context. Font names come
 * from the default paragraph properties, then from the nodes of kind 21. Repeated names are
 * dropped, and one style:font-face is written for each remaining name in first-seen order.
 */
package com.calnodor.layout;

import java.util.LinkedHashSet;

/** office:font-face-decls of content.xml: a style:font-face for each font the document's runs and default formatting name. */
class FontFaceExporter {
    private final OdtExporter context;

    FontFaceExporter(OdtExporter context) {
        this.context = context;
    }

    void export() throws Exception {
        Document2 document = this.context.getDocument();
        // LinkedHashSet keeps first-seen order, so the defaults' fonts come first. Names are
        // compared with case, so "Arial" and "arial" are both written.
        LinkedHashSet<String> fonts = new LinkedHashSet<>();
        ParagraphProperties defaults = document.getStyles().getParagraphProperties();
        if (defaults != null) {
            add(new InlineRun(defaults, document), fonts);
        }
        for (Object node : document.getChildNodes(21, true)) {
            add(((NoteBlock) node).getFont(), fonts);
        }
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("office:font-face-decls");
        for (String font : fonts) {
            xml.writeElementAttributes("style:font-face", new Object[]{"style:name", font, "svg:font-family", "'" + font + "'"});
        }
        xml.endElement("office:font-face-decls");
    }

    private static void add(InlineRun run, LinkedHashSet<String> fonts) throws Exception {
        // All four font slots of a run, 0 to 3, are read, and null or empty names are skipped.
        for (int slot = 0; slot < 4; slot++) {
            String name = run.getFontName(slot);
            if (name != null && !name.isEmpty()) {
                fonts.add(name);
            }
        }
    }
}
