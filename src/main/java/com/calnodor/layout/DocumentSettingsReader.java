package com.calnodor.layout;

/**
 * Reads the font settings of a WordML document (w:fonts): its default fonts (w:defaultFonts ascii,
 * fareast, h-ansi, cs) become the default run fonts of the style sheet (keys 230, 235, 240, 270).
 * The font descriptions (w:font) are not kept: the model has no font table.
 */
final class DocumentSettingsReader {
    private DocumentSettingsReader() {
    }

    static void read(WordMlDocumentReader ctx) {
        StyleElementReader reader = ctx.getReader();
        ParagraphProperties defaults = ctx.getSection().getStyles().getParagraphProperties();
        String name = reader.currentName();
        // Only the defaultFonts children of the current element are read; every other child, font
        // descriptions included, is skipped.
        while (reader.nextElement(name)) {
            if (!"defaultFonts".equals(reader.currentName())) {
                continue;
            }
            putFont(defaults, 230, reader.getAttribute("ascii", ""));
            putFont(defaults, 235, reader.getAttribute("fareast", ""));
            putFont(defaults, 240, reader.getAttribute("h-ansi", ""));
            putFont(defaults, 270, reader.getAttribute("cs", ""));
        }
    }

    private static void putFont(ParagraphProperties defaults, int key, String font) {
        // A missing attribute reads as empty and leaves the style sheet's existing font for that
        // key in place.
        if (!font.isEmpty()) {
            defaults.put(key, font);
        }
    }
}
