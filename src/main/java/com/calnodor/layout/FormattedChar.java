package com.calnodor.layout;

/** One character of a field code together with the run attributes it was written in. */
class FormattedChar {
    /**
     * Both fields are final, so a character and its attributes are fixed once the object is made.
     */
    final char character;
    final ParagraphProperties format;

    FormattedChar(char character, ParagraphProperties format) {
        this.character = character;
        this.format = format;
    }
}
