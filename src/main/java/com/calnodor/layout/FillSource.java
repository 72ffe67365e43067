package com.calnodor.layout;

/**
 * The style a drawing shape refers to (the shape's style references, Node2.getStyleReferences()): ElementConverter
 * gives text in the shape the theme font its font reference names. No reader stores a shape
 * style yet, so Node2.getStyleReferences() has none and text keeps its own font.
 */
final class FillSource {
    /**
     * Null when the shape has no style references.
     */
    private final Refs refs;

    FillSource(Refs refs) {
        this.refs = refs;
    }

    /** The style references; null when none. */
    Refs getRefs() {
        return refs;
    }

    static final class Refs {
        private final FontReference font;

        Refs(FontReference font) {
            this.font = font;
        }

        /** The font reference. */
        FontReference getFontReference() {
            return font;
        }
    }

    static final class FontReference {
        private final ThemeFont font;

        FontReference(ThemeFont font) {
            this.font = font;
        }

        /** The theme font it names; null for none. */
        ThemeFont getThemeFont() {
            return font;
        }
    }

    /** A theme font by its code (FontRef: 0x10000 major, 0x20000 minor). */
    static final class ThemeFont {
        /**
         * The code is kept, not a name, so one font resolves to each theme's own name.
         */
        private final int code;

        ThemeFont(int code) {
            this.code = code;
        }

        /** The font name in the given theme. */
        String getName(ColorRef theme, Object unused) {
            // Example: code 0x10000 gives the theme's major font.
            return FontRef.resolve(Integer.valueOf(code), theme);
        }
    }
}
