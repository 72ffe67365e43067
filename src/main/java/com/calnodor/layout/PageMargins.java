package com.calnodor.layout;

/**
 * The page borders of an ODF page layout (fo:border, fo:border-top/-bottom/-left/-right), one
 * MarginSpec a side, null where the side has none.
 */
class PageMargins {
    private MarginSpec top;
    private MarginSpec bottom;
    private MarginSpec left;
    private MarginSpec right;

    MarginSpec getTop() {
        return top;
    }

    MarginSpec getBottom() {
        return bottom;
    }

    MarginSpec getLeft() {
        return left;
    }

    MarginSpec getRight() {
        return right;
    }

    /** Takes the attribute when it is one of the borders. */
    boolean read(String name, String value) {
        switch (name) {
            case "border":
                // All four sides share one MarginSpec. A later border-* replaces only its own
                // side, and an earlier one is overwritten, so attribute order matters.
                top = bottom = left = right = MarginSpec.parse(value);
                return true;
            case "border-top":
                top = MarginSpec.parse(value);
                return true;
            case "border-bottom":
                bottom = MarginSpec.parse(value);
                return true;
            case "border-left":
                left = MarginSpec.parse(value);
                return true;
            case "border-right":
                right = MarginSpec.parse(value);
                return true;
            default:
                // Not a border: nothing changes, and each side keeps null or its earlier value.
                return false;
        }
    }
}
