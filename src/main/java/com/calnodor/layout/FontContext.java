package com.calnodor.layout;

/** What a font name is resolved against: the document's theme fonts (the Office theme when it has none). */
class FontContext {
    private final ColorRef theme;

    FontContext(ColorRef theme) {
        // With the ColorRef.DEFAULT fallback, the getters never read a null theme.
        this.theme = theme != null ? theme : ColorRef.DEFAULT;
    }

    String getMajorFont() {
        return theme.getMajorFont();
    }

    String getMinorFont() {
        return theme.getMinorFont();
    }
}
