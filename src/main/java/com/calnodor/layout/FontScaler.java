package com.calnodor.layout;

import app.stream.Font;

/**
 * Replaces the font of a text layout with a scaled one when the document asks for font scaling
 * (character style flag 2048). No scaled font data ships with the program, so no font is
 * supported: the layout keeps the font it was built with.
 */
class FontScaler {
    /** Whether a scaled replacement exists for the font: never. */
    boolean supports(String fontName) {
        // With false here, callers keep the font the layout was built with.
        return false;
    }

    /** The font itself at the given size and style. */
    Font scale(String fontName, float size, int style) {
        // This makes a new Font at the size asked for; nothing is scaled.
        return new Font(fontName, size, style);
    }
}
