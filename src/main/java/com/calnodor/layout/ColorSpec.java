package com.calnodor.layout;

/** A colour setting of a text format (text, back, border or alternate colour). */
class ColorSpec {
    /**
     * Null until set; ColorNames then writes an empty string.
     */
    private ColorValue value;

    ColorValue getValue() {
        return value;
    }

    void setValue(ColorValue value) {
        this.value = value;
    }
}
