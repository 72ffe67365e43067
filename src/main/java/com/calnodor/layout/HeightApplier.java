/*
 * Sets the shape's height, converted to points, when the CSS style sets a height.
 */
package com.calnodor.layout;

/** CSS height onto a shape. */
final class HeightApplier {
    private HeightApplier() {
    }

    static void apply(BoxValue style, AutoShape shape) throws Exception {
        if (CssLengths.isSet(style, "height")) {
            shape.setHeight(CssLengths.points(style, "height"));
        }
    }
}
