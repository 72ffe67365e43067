package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * One side of a CSS border: its Word line style code (0 none, 1 single, 3 double, 6 dotted,
 * 7 dashed, 18 ridge/3D emboss, 19 groove/3D engrave, 22 outset, 21 inset), width in points and colour.
 */
class CssBorderSide {
    private static final CssBorderSide NONE = new CssBorderSide(0, 0, ResultValue.EMPTY, false);

    private final int style;
    private final double width;
    private final ResultValue color;
    private final boolean set;

    CssBorderSide(int style, double width, ResultValue color, boolean set) {
        this.style = style;
        this.width = width;
        this.color = color;
        this.set = set;
    }

    /** A side that sets nothing. */
    static CssBorderSide none() {
        return NONE;
    }

    boolean isSet() {
        return set;
    }

    int getStyle() {
        return style;
    }

    double getWidth() {
        return width;
    }

    ResultValue getColor() {
        return color;
    }

    /** Copies the side onto a document border. */
    void apply(Edge target) {
        target.setLineStyle(style);
        target.setLineWidth(style == 0 ? 0 : width);
        if (!color.isEmpty()) {
            target.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
        }
    }

    /**
     * The collapsed-border conflict rule: an unset side loses, a wider border wins, then the
     * stronger style (double, single, dashed, dotted...).
     */
    int compareTo(CssBorderSide other) {
        if (set != other.set) return set ? 1 : -1;
        int c = Double.compare(style == 0 ? 0 : width, other.style == 0 ? 0 : other.width);
        if (c != 0) return c;
        return Integer.compare(rank(style), rank(other.style));
    }

    private static int rank(int style) {
        switch (style) {
            case 3: return 8;
            case 1: return 7;
            case 7: return 6;
            case 6: return 5;
            case 18: return 4;
            case 22: return 3;
            case 19: return 2;
            case 21: return 1;
            default: return 0;
        }
    }

    /** The Word line style of a CSS border-style keyword; -1 when the word is no border style. */
    static int styleCode(String keyword) {
        switch (keyword.toLowerCase()) {
            case "none":
            case "hidden": return 0;
            case "solid": return 1;
            case "double": return 3;
            case "dotted": return 6;
            case "dashed": return 7;
            case "ridge": return 18;
            case "groove": return 19;
            case "inset": return 21;
            case "outset": return 22;
            default: return -1;
        }
    }
}
