package com.calnodor.layout;

/**
 * The line spacing of a paragraph as stored under paragraph attribute 1650: the spacing value in
 * twips (240ths of a line when the rule is multiple) and the rule (0 at least, 1 exactly, 2
 * multiple: the three cases LayoutUtils lays a line out with).
 */
class LineSpacing {
    /** Single line spacing: 240 with the multiple rule. */
    static final LineSpacing SINGLE = new LineSpacing(240, 2);

    /**
     * With the multiple rule, 360 means one and a half lines (360/240) and 480 means double.
     */
    private final int value;
    private final int rule;

    LineSpacing(int value, int rule) {
        this.value = value;
        this.rule = rule;
    }

    /** The spacing value. */
    int getWidth() {
        return this.value;
    }

    /** The spacing rule. */
    int getHeight() {
        return this.rule;
    }
}
