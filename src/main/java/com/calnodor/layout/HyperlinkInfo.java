package com.calnodor.layout;

/** The hyperlink of a shape: attribute 1983 holds the address, 1984 the screen tip. */
class HyperlinkInfo {
    private final AutoShape shape;

    HyperlinkInfo(AutoShape shape) {
        this.shape = shape;
    }

    String getAddress() {
        // A value that is not a String, unset included, gives null, and the same holds for the
        // screen tip.
        Object value = shape.getAttribute(1983);
        return value instanceof String ? (String) value : null;
    }

    String getScreenTip() {
        Object value = shape.getAttribute(1984);
        return value instanceof String ? (String) value : null;
    }
}
