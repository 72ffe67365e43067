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

    void setColor(java.awt.Color color) {
        this.color = color;
    }

    boolean isEmpty() {
        return color == null || color.getAlpha() == 0;
    }

    /** The paint of the fill, null when it has no colour. */
    SolidResult toPaint() {
        return isEmpty() ? null : new SolidResult(new ResultValue(color.getRGB()));
    }
}
