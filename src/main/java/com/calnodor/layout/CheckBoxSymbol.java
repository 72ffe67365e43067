package com.calnodor.layout;

/** The character (code and font) that a check box tag shows in one of its states. */
class CheckBoxSymbol {
    private final String font;
    private final int charCode;

    /**
     * Both fields are final, so one instance can stand for a state's glyph wherever it is shared.
     */
    CheckBoxSymbol(String font, int charCode) {
        this.font = font;
        this.charCode = charCode;
    }

    String getFont() {
        return this.font;
    }

    int getCharCode() {
        return this.charCode;
    }
}
