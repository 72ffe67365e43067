package com.calnodor.layout;

/** Reading lengths out of a computed style. */
final class CssLengths {
    private CssLengths() {
    }

    /** The property as a length in points; 0 when it is not set or no absolute length. */
    static double points(BoxValue style, String name) {
        double v = style.getLength(name);
        return Double.isNaN(v) ? 0 : v;
    }

    /** True when the property is set to an absolute length. */
    static boolean isSet(BoxValue style, String name) {
        return !Double.isNaN(style.getLength(name));
    }
}
