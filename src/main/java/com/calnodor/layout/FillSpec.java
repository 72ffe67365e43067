package com.calnodor.layout;

import app.stream.ArgbColor;

/**
 * Shading (w:shd) as the readers store it under the run (370), paragraph (1460) and cell (3170)
 * shading attributes: a pattern drawn in the fore colour over the back colour, and the theme
 * colour references as read.
 */
class FillSpec implements Cloneable {
    private int pattern;
    /**
     * Both colours start as EMPTY, and the setters turn null into EMPTY, so the getters never
     * return null.
     */
    private ArgbColor foreColor = ArgbColor.EMPTY;
    private ArgbColor backColor = ArgbColor.EMPTY;
    /**
     * The theme references are kept as text, as read. Nothing here applies them to the colours.
     */
    private String themeColor;
    private String themeShade;
    private String themeTint;
    private String themeFill;
    private String themeFillShade;
    private String themeFillTint;

    /** A copy to change without changing this shading. */
    FillSpec copy() {
        try {
            // A shallow copy that shares the colour objects. The setters only ever replace them.
            return (FillSpec) clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, because FillSpec implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /** The shading pattern (0 clear, 1 solid, else a percentage or hatch code). */
    int getPattern() {
        return this.pattern;
    }

    void setPattern(int pattern) {
        this.pattern = pattern;
    }

    /** The pattern colour. */
    ArgbColor getForeColor() {
        return this.foreColor;
    }

    void setForeColor(ArgbColor color) {
        this.foreColor = color == null ? ArgbColor.EMPTY : color;
    }

    /** The fill colour under the pattern. */
    ArgbColor getBackColor() {
        return this.backColor;
    }

    void setBackColor(ArgbColor color) {
        this.backColor = color == null ? ArgbColor.EMPTY : color;
    }

    void setThemeColor(String value) {
        this.themeColor = value;
    }

    void setThemeShade(String value) {
        this.themeShade = value;
    }

    void setThemeTint(String value) {
        this.themeTint = value;
    }

    void setThemeFill(String value) {
        this.themeFill = value;
    }

    void setThemeFillShade(String value) {
        this.themeFillShade = value;
    }

    void setThemeFillTint(String value) {
        this.themeFillTint = value;
    }
}
