package app.stream;

import java.awt.GraphicsEnvironment;

/** Finds a font that has a glyph for a character when the chosen one has none. */
public final class FontResolver {
    private FontResolver() {
    }

    /**
     * The given font when it can display the code point; else the first installed family that
     * can, in the same size and style; else the given font.
     */
    public static FontHandle resolve(FontHandle font, int codePoint) {
        // A null font comes back as null.
        if (font == null || font.canDisplay(codePoint)) {
            return font;
        }
        // Families are tried in the order the platform lists them; the first that covers the code
        // point wins.
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            // Only glyph coverage is tested, so a size of 1 is enough.
            java.awt.Font f = new java.awt.Font(family, font.getStyle(), 1);
            if (f.canDisplay(codePoint)) {
                return new FontHandle(family, font.getSize(), font.getStyle());
            }
        }
        return font;
    }
}
