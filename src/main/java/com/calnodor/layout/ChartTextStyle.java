package com.calnodor.layout;

import app.stream.ResultValue;
import java.awt.Font;

/** The default text of a chart's labels: the theme's minor font at 10 points, in the theme's text colour. */
class ChartTextStyle {
    /**
     * Package-private so it can be set directly.
     */
    float fontSize = 10f;
    private final ColorRef theme;

    ChartTextStyle(ColorRef theme) {
        // A null theme falls back to ColorRef.DEFAULT, so the getters never see null.
        this.theme = theme != null ? theme : ColorRef.DEFAULT;
    }

    Font getFont() {
        // Font takes a whole-point size, so 10.5 becomes 11 while getSize still reports 10.5.
        return new Font(this.theme.getMinorFont(), Font.PLAIN, Math.round(this.fontSize));
    }

    /** The text colour: the theme's dark 1 (tx1). */
    ResultValue getColor() {
        return this.theme.getArgb(1);
    }

    ColorRef getTheme() {
        return this.theme;
    }

    /** The name of the theme's body font. */
    String getTextFont() {
        return this.theme.getMinorFont();
    }

    /** Same as getTextSize: the label font size in points. */
    float getSize() {
        return this.fontSize;
    }

    float getTextSize() {
        return this.fontSize;
    }
}
