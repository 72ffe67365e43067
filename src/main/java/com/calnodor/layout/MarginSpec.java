package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * One page border side of an ODF page layout (fo:border-*: "width style colour"): the line style in
 * the engine's border numbering (the inverse of StyleNames.getBorderStyle), its colour and its width
 * in centimetres.
 */
class MarginSpec {
    private final int lineStyle;
    private final ResultValue color;
    private final double width;

    private MarginSpec(int lineStyle, ResultValue color, double width) {
        this.lineStyle = lineStyle;
        this.color = color;
        this.width = width;
    }

    /** The border the value gives, or null for no border ("none", "hidden" or no width). */
    static MarginSpec parse(String value) {
        // Defaults for parts the value leaves out: line style 1 (as for solid), no colour and
        // width 0.
        int lineStyle = 1;
        ResultValue color = ResultValue.EMPTY;
        double width = 0;
        // Parts may come in any order; a later part of the same kind overrides an earlier one.
        for (String part : value.trim().split("\\s+")) {
            if (part.isEmpty()) {
                continue;
            }
            // Only a part starting with # is taken as a colour. Other colour forms reach the
            // default case and are parsed as a length.
            if (part.charAt(0) == '#') {
                color = OdfConvertUtil.parseColor(part);
                continue;
            }
            switch (part) {
                case "none":
                case "hidden":
                    // none or hidden ends parsing at once, even if a width came before it.
                    return null;
                case "solid":
                // These styles are all written as the plain solid line.
                case "groove":
                case "ridge":
                case "inset":
                case "outset":
                    lineStyle = 1;
                    break;
                case "double":
                    lineStyle = 3;
                    break;
                case "dotted":
                    lineStyle = 6;
                    break;
                case "dashed":
                    lineStyle = 7;
                    break;
                default:
                    // Any word not listed above is read as the width.
                    width = OdfConvertUtil.parseLengthInCm(part);
                    break;
            }
        }
        // Without a positive width there is no border: "solid #000000" alone gives null.
        return width > 0 ? new MarginSpec(lineStyle, color, width) : null;
    }

    int getLineStyle() {
        return lineStyle;
    }

    ResultValue getColor() {
        return color;
    }

    double getWidth() {
        return width;
    }
}
