package com.calnodor.layout;

/** A shading given by a CSS colour (the page background), pushed on the TextBuffer like a paragraph's shading. */
class ParagraphStyleNode {
    private String backgroundColor;

    String getBackgroundColor() {
        return this.backgroundColor;
    }

    void setBackgroundColor(String cssColor) {
        this.backgroundColor = cssColor;
    }
}
