package com.calnodor.layout;

/** One CSS rule of the style sheet: a selector (or an at-rule head such as "@page Section1") and its declarations. */
class CssBlock {
    private final String selector;
    private final StyleMap style;

    CssBlock(String selector, StyleMap style) {
        this.selector = selector;
        this.style = style;
    }

    String getSelector() {
        return this.selector;
    }

    StyleMap getStyle() {
        return this.style;
    }

    String toCss(boolean pretty) {
        return this.selector + (pretty ? " { " : "{ ") + this.style.toCss(pretty) + " }";
    }
}
