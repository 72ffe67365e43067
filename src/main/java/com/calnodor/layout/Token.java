package com.calnodor.layout;

/** A piece of a run's text with one box kind (TokenEmitter's kinds), one script group and one style. */
final class Token {
    final int kind;
    final String text;
    /** The script group (0 default, 2 complex script, 3 neutral characters). */
    final int script;
    final TokenStyle style;

    Token(int kind, String text, int script, String fontName, boolean smallCaps, boolean rightToLeft,
            boolean trailing, boolean eastAsian) {
        this.kind = kind;
        this.text = text;
        this.script = script;
        // The style flags go into a new TokenStyle, where eastAsian is stored inverted as visible.
        this.style = new TokenStyle(fontName, smallCaps, rightToLeft, trailing, eastAsian);
    }
}
