package com.calnodor.layout;

import java.util.LinkedHashSet;

/**
 * Completes the package once body and parts are written: the font table part names every font
 * the styles and the text runs use (run attributes 230, 240, 235, 270).
 */
class PackageCompletionWriter {
    private static final int[] FONT_KEYS = {230, 240, 235, 270};

    private PackageCompletionWriter() {
    }

    static void write(DocxExporter exporter) throws Exception {
        // Fonts are gathered before the part is created. The set drops duplicates and keeps
        // first-use order, so each font is written once.
        LinkedHashSet<String> fonts = collectFonts(exporter.getDocument());
        XmlWriter2 out = exporter.createPart("/word/fontTable.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable");
        out.writeRootStart("w:fonts");
        for (String font : fonts) {
            out.writeElementWithAttributes("w:font", "w:name", font);
        }
        out.finish();
    }

    /** The font names the styles and the text runs use, in first-use order (also the WordML font table). */
    static LinkedHashSet<String> collectFonts(DocumentBase document) {
        LinkedHashSet<String> fonts = new LinkedHashSet<String>();
        for (RuleItem style : document.getStyles()) {
            addFonts(fonts, style.getParagraphProperties());
        }
        // Every node of type 21 is cast to NoteRef. A node of any other class here would throw
        // ClassCastException.
        for (Object run : document.getChildNodes(21, true)) {
            addFonts(fonts, ((NoteRef) run).getRunProperties());
        }
        return fonts;
    }

    private static void addFonts(LinkedHashSet<String> fonts, ParagraphProperties props) {
        // A style or run without properties adds no fonts.
        if (props == null) {
            return;
        }
        for (int key : FONT_KEYS) {
            Object name = props.get(key);
            // Only non-empty string values count. A missing or non-string attribute is skipped.
            if (name instanceof String && !((String) name).isEmpty()) {
                fonts.add((String) name);
            }
        }
    }
}
