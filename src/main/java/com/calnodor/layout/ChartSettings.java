package com.calnodor.layout;

/** The text settings of a chart being drawn: the theme's text font and size, the fonts of labels, the text layout mode. */
class ChartSettings {
    private final ChartTextStyle text;

    /**
     * All three font getters return this one object, so a change to its fontSize shows through
     * each.
     */
    ChartSettings(ChartTextStyle text) {
        this.text = text;
    }

    /** The theme's text: its body font and the label size. */
    ChartTextStyle getTheme() {
        return this.text;
    }

    ChartTextStyle getFontSet() {
        return this.text;
    }

    ChartTextStyle getLabelFontSet() {
        return this.text;
    }

    /** How label text is laid out: 0, on one line at a time. */
    int getLayoutMode() {
        // Always 0.
        return 0;
    }
}
