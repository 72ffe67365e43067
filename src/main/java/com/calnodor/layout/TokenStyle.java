package com.calnodor.layout;

/**
 * How a text token is drawn: its font, small caps, right to left, whether a space ended the text it
 * came from, and whether it is east Asian text (visible is false then: the token takes the run's
 * east Asian language instead of its default one, see TokenEmitter.widthFor).
 */
final class TokenStyle {
    final String fontName;
    final boolean smallCaps;
    final boolean rightToLeft;
    final boolean trailing;
    final boolean visible;

    TokenStyle(String fontName, boolean smallCaps, boolean rightToLeft, boolean trailing, boolean eastAsian) {
        this.fontName = fontName;
        this.smallCaps = smallCaps;
        this.rightToLeft = rightToLeft;
        this.trailing = trailing;
        // The flag is inverted: visible is true only for text that is not east Asian.
        this.visible = !eastAsian;
    }
}
