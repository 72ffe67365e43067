package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Font;

/**
 * The metrics of a character style's font in layout units, measured through java.awt (a font
 * name that is not installed falls back to java.awt's logical font). The flag the vertical
 * metrics take tells text boxes from other boxes; both get the font's own metrics.
 */
class FontFace {
    private final Font font;

    FontFace(Font font) {
        this.font = font;
    }

    Font getFont() {
        return this.font;
    }

    /** The ascent. */
    int getAdvance(boolean text) {
        // The flag is ignored, and text boxes get the same value.
        return Codes.toUnits(this.font.getAscent());
    }

    /** The descent. */
    int getHeight(boolean text) {
        return Codes.toUnits(this.font.getDescent());
    }

    /** The line gap: the line height less ascent and descent. */
    int getLeading(boolean text) {
        // The result is clamped because the rounded parts can exceed the rounded height. Example:
        // height 14, ascent 11, descent 4 gives 0, not -1.
        return Math.max(0, getLineHeight(text) - getAdvance(text) - getHeight(text));
    }

    /** The line height: ascent, descent and line gap. */
    int getLineHeight(boolean text) {
        return Codes.toUnits(this.font.getHeight());
    }

    int getFontHeight() {
        return getLineHeight(true);
    }

    int getLineGap() {
        return getLeading(true);
    }

    float getFontSize() {
        return this.font.getSize();
    }

    /** The advance width of the text. */
    int measureText(String text) {
        return Codes.toUnits(this.font.measureWidth(text));
    }

    /** The advance width of one character. */
    int charWidth(int codePoint) {
        // toChars also covers code points beyond the BMP, which need a surrogate pair.
        return measureText(new String(Character.toChars(codePoint)));
    }

    /** All characters have the same advance (tested on 'i' and 'W'). */
    boolean isMonospace() {
        // Only two characters are compared, so a proportional font with equal i and W counts as
        // monospace.
        return this.font.measureWidth("i") == this.font.measureWidth("W");
    }

    int getSpaceWidth() {
        return charWidth(' ');
    }
}
