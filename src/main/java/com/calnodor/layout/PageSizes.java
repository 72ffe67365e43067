package com.calnodor.layout;

/**
 * The paddings of an ODF page layout (fo:padding, fo:padding-top/-bottom/-left/-right): the
 * distances between the page border and the text, in centimetres (0 when not given).
 */
class PageSizes {
    private double top;
    private double bottom;
    private double left;
    private double right;

    double getTop() {
        return top;
    }

    double getBottom() {
        return bottom;
    }

    double getLeft() {
        return left;
    }

    double getRight() {
        return right;
    }

    /** Takes the attribute when it is one of the paddings. */
    boolean read(String name, String value) {
        // Attributes apply in the order they are read. The shorthand padding sets all four sides,
        // so a padding-top after it overrides only the top, while a padding after padding-top
        // overwrites that top again. A side never read stays 0.
        switch (name) {
            case "padding":
                top = bottom = left = right = OdfConvertUtil.parseLengthInCm(value);
                return true;
            case "padding-top":
                top = OdfConvertUtil.parseLengthInCm(value);
                return true;
            case "padding-bottom":
                bottom = OdfConvertUtil.parseLengthInCm(value);
                return true;
            case "padding-left":
                left = OdfConvertUtil.parseLengthInCm(value);
                return true;
            case "padding-right":
                right = OdfConvertUtil.parseLengthInCm(value);
                return true;
            default:
                return false;
        }
    }
}
