package com.calnodor.layout;

/**
 * A run's font name as stored: a face name, or a theme font reference ("+mj-..." heading font,
 * "+mn-..." body font) resolved against the document's theme.
 */
class FontValue {
    private final String name;

    FontValue(String name) {
        this.name = name;
    }

    /** The face name: a theme reference becomes the theme's font; no name gives the default font. */
    String resolve(FontContext context) {
        // An empty name counts as no name.
        if (name == null || name.isEmpty()) {
            return ParagraphProperties.getDefaultFontName();
        }
        if (name.startsWith("+mj-") || name.startsWith("+mn-")) {
            // Without a context, a FontContext built over null supplies the theme fonts, so a
            // theme reference still resolves.
            FontContext fonts = context != null ? context : new FontContext(null);
            return name.startsWith("+mj-") ? fonts.getMajorFont() : fonts.getMinorFont();
        }
        return name;
    }
}
