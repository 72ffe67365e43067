package com.calnodor.layout;

/**
 * The page margins of an ODF page layout (fo:margin, fo:margin-top/-bottom/-left/-right): the
 * distances from the page edge to the border, in centimetres. Vertical holds top (start) and
 * bottom (end), horizontal left (start) and right (end).
 */
class PageMarginBox {
    private final MarginPair vertical = new MarginPair();
    private final MarginPair horizontal = new MarginPair();

    MarginPair getVertical() {
        return vertical;
    }

    MarginPair getHorizontal() {
        return horizontal;
    }

    /** Takes the attribute when it is one of the margins. */
    boolean read(String name, String value) {
        // Parsed before the name is matched, so every attribute offered goes through
        // parseLengthInCm. Names come without the fo: prefix.
        double cm = OdfConvertUtil.parseLengthInCm(value);
        switch (name) {
            // The shorthand sets all four sides. Attributes are taken in order, so a side
            // attribute after it wins and one before it is overwritten.
            case "margin":
                vertical.setStart(cm);
                vertical.setEnd(cm);
                horizontal.setStart(cm);
                horizontal.setEnd(cm);
                return true;
            case "margin-top":
                vertical.setStart(cm);
                return true;
            case "margin-bottom":
                vertical.setEnd(cm);
                return true;
            case "margin-left":
                horizontal.setStart(cm);
                return true;
            case "margin-right":
                horizontal.setEnd(cm);
                return true;
            default:
                // Not a margin: the box is left unchanged.
                return false;
        }
    }
}
