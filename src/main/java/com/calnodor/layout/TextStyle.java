package com.calnodor.layout;

/** The default text style of a shape's text: its font size in points. */
class TextStyle {
    /**
     * Defaults to 10 pt and, unlike the fill and font, is not taken from the parent.
     */
    float fontSize = 10f;

    float getFontSize() {
        return fontSize;
    }

    private TextStyle parent;
    private Fill fill;
    private FontInfo latinFont;

    /** The style this one inherits unset values from. */
    TextStyle getParent() {
        return parent;
    }

    void setParent(TextStyle parent) {
        this.parent = parent;
    }

    /** Same as setParent: the shape style's text style this run formatting inherits from. */
    void setStyle(TextStyle style) {
        setParent(style);
    }

    /** The text fill; the parent's when not set here. */
    Fill getFill() {
        // A value set here wins; with neither a value nor a parent the result is null.
        return fill != null || parent == null ? fill : parent.getFill();
    }

    void setFill(Fill fill) {
        this.fill = fill;
    }

    /** The Latin typeface; the parent's when not set here. */
    FontInfo getLatinFont() {
        return latinFont != null || parent == null ? latinFont : parent.getLatinFont();
    }

    void setLatinFont(FontInfo latinFont) {
        this.latinFont = latinFont;
    }
}
