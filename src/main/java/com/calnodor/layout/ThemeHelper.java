package com.calnodor.layout;

/** Compares document themes and turns theme font references of run formats into font names. */
final class ThemeHelper {
    /** The run attributes that hold a font: ascii, east-Asian, hAnsi and complex-script faces. */
    private static final int[] FONT_KEYS = {230, 235, 240, 270};

    private ThemeHelper() {
    }

    static boolean areEqual(ColorRef a, ColorRef b) {
        // Two nulls are equal; one null against a theme is not.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * A font attribute that holds a theme font code (an Integer, see ColorRef.getFontName) gets the
     * theme's face, so the run keeps its look under another theme.
     */
    static void apply(ColorRef theme, ParagraphProperties properties) {
        if (theme == null || properties == null) {
            return;
        }
        for (int key : FONT_KEYS) {
            Object value = properties.get(key);
            // Only Integer values are theme codes; names already held as strings are left alone.
            if (value instanceof Integer) {
                String name = theme.getFontName((Integer) value);
                // An empty name keeps the code, so the attribute is never blanked.
                if (!name.isEmpty()) {
                    properties.set(key, name);
                }
            }
        }
    }
}
