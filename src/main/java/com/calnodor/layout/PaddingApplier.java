/*
 * Copies the CSS padding of a box style onto the matching inner insets of a text box shape.
 */
package com.calnodor.layout;

/** CSS padding onto a text box's inner margins. */
final class PaddingApplier {
    private PaddingApplier() {
    }

    /**
     * Each side is set only when its padding property is set, so unset sides keep the shape's
     * existing inset; CssLengths.points gives the value.
     */
    static void apply(BoxValue style, AutoShape shape, MarginStack margins) throws Exception {
        if (CssLengths.isSet(style, "padding-left")) shape.setInsetLeft(CssLengths.points(style, "padding-left"));
        if (CssLengths.isSet(style, "padding-right")) shape.setInsetRight(CssLengths.points(style, "padding-right"));
        if (CssLengths.isSet(style, "padding-top")) shape.setInsetTop(CssLengths.points(style, "padding-top"));
        if (CssLengths.isSet(style, "padding-bottom")) shape.setInsetBottom(CssLengths.points(style, "padding-bottom"));
    }
}
