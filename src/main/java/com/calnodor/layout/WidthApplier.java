/*
 * Sets a shape's width from the CSS width in points; an unset width leaves it unchanged.
 */
package com.calnodor.layout;

/** CSS width onto a shape. */
final class WidthApplier {
    private WidthApplier() {
    }

    static void apply(BoxValue style, AutoShape shape) throws Exception {
        if (CssLengths.isSet(style, "width")) {
            shape.setWidth(CssLengths.points(style, "width"));
        }
    }
}
