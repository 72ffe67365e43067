package com.calnodor.layout;

/** The default text style of a shape's text: its font size in points. */
class TextStyle {
    float fontSize = 10f;

    float getFontSize() {
        return fontSize;
    }
}
