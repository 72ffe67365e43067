package com.calnodor.layout;

/**
 * The character properties a DOC run carries beyond its formatting: a special character (fSpec:
 * field marks, note references, pictures), its data in the Data stream (fData, picLocation), an
 * embedded object (fOle2, fObj) or a symbol (sprmCSymbol: character and font).
 */
class CharRunProps {
    boolean isSpecial;
    boolean isData;
    boolean isOle2;
    boolean isObject;
    /**
     * -1 means no location in the Data stream.
     */
    int picLocation = -1;
    char symbolChar;
    /**
     * -1 means no symbol; isSymbol tests the font, so a symbol character of 0 still counts.
     */
    int symbolFont = -1;

    static CharRunProps createSpecial() {
        CharRunProps props = new CharRunProps();
        // Only isSpecial is set; the other fields keep their no-value defaults.
        props.isSpecial = true;
        return props;
    }

    /** A symbol character in a font (the font's identity: ParagraphProperties.getFontIndex). */
    static CharRunProps forSymbol(char c, int font) {
        CharRunProps props = new CharRunProps();
        props.symbolChar = c;
        props.symbolFont = font;
        return props;
    }

    boolean isSymbol() {
        return symbolFont != -1;
    }
}
