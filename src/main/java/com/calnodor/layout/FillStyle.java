package com.calnodor.layout;

import app.stream.ResultValue;
import app.stream.SolidResult;

/** A fill colour of the layout (a page background, a cell or line shading); no colour paints nothing. */
class FillStyle {
    private java.awt.Color color;

    FillStyle() {
    }

    FillStyle(java.awt.Color color) {
        this.color = color;
    }

    java.awt.Color getColor() {
        return color;
    }

    /**
     * Sets the colour. After setPattern the first call gives the pattern's background and the
     * second its foreground, which is laid over the background by the pattern's share of ink.
     */
    void setColor(java.awt.Color color) {
        // With no pattern (-1), the colour is taken as it is.
        if (pattern < 0) {
            this.color = color;
        } else if (!backgroundSet) {
            // The first colour after setPattern is the background. It stands as the colour until a
            // foreground comes.
            this.background = color;
            this.backgroundSet = true;
            this.color = color;
        } else {
            // Every later call mixes with the same saved background, so a third call replaces the
            // second call's mix. Example: pct25 (5) with a black foreground on white gives 191,
            // 191, 191.
            this.color = mix(color, background, coverage(pattern));
        }
    }

    /** The shading pattern (its index in ST_Shd: 0 clear, 1 solid, 2 pct5 ...); the colours set next are its background and foreground. */
    void setPattern(int pattern) {
        // Clears the saved background so the next colour is taken as the new one.
        this.pattern = pattern;
        this.background = null;
        this.backgroundSet = false;
    }

    /**
     * -1 means no pattern: setColor then sets the colour directly.
     */
    private int pattern = -1;
    private java.awt.Color background;
    private boolean backgroundSet;

    /** The ink share of a pattern in percent: clear 0, solid 100, pctN N; hatchings, which a flat fill cannot draw, show their background. */
    private static float coverage(int pattern) {
        // Unlisted codes, clear and the hatchings among them, give 0, so the background shows.
        switch (pattern) {
            case 1: return 100;
            case 2: return 5;
            case 3: return 10;
            case 4: return 20;
            case 5: return 25;
            case 6: return 30;
            case 7: return 40;
            case 8: return 50;
            case 9: return 60;
            case 10: return 70;
            case 11: return 75;
            case 12: return 80;
            case 13: return 90;
            case 26: return 12.5f;
            case 27: return 15;
            case 28: return 35;
            case 29: return 37.5f;
            case 30: return 45;
            case 31: return 55;
            case 32: return 62.5f;
            case 33: return 65;
            case 34: return 85;
            case 35: return 87.5f;
            case 36: return 95;
            default: return 0;
        }
    }

    /** The foreground (black when auto) laid over the background (none when auto) by the percentage. */
    private static java.awt.Color mix(java.awt.Color foreground, java.awt.Color background, float percent) {
        // At 0% the result is the background, which is null when there is none.
        if (percent <= 0) {
            return background;
        }
        java.awt.Color fore = foreground != null ? foreground : java.awt.Color.BLACK;
        float share = percent / 100f;
        if (background == null) {
            // With no background the foreground keeps its share as alpha, so 25% gives alpha 64.
            return new java.awt.Color(fore.getRed(), fore.getGreen(), fore.getBlue(), Math.round(share * 255));
        }
        return new java.awt.Color(
                Math.round(fore.getRed() * share + background.getRed() * (1 - share)),
                Math.round(fore.getGreen() * share + background.getGreen() * (1 - share)),
                Math.round(fore.getBlue() * share + background.getBlue() * (1 - share)));
    }

    boolean isEmpty() {
        // A fully transparent colour counts as no fill, such as the alpha 0 that mix gives at 0.2%
        // with no background.
        return color == null || color.getAlpha() == 0;
    }

    /** The paint of the fill, null when it has no colour. */
    SolidResult toPaint() {
        // getRGB packs the alpha too, so a partial alpha from mix reaches the paint.
        return isEmpty() ? null : new SolidResult(new ResultValue(color.getRGB()));
    }
}
