package com.calnodor.layout;

/**
 * CSS float onto a shape: a left or right float becomes a square-wrapped shape aligned to that side
 * of the column, at the top of its paragraph (as ParseContext.readPicture keeps wp:anchor's
 * wrapSquare and wp:align).
 */
final class FloatApplier {
    private FloatApplier() {
    }

    static void apply(BoxValue style, AutoShape shape) {
        // The horizontal alignment (911): 1 left, 3 right.
        int align = java.util.Arrays.asList("", "left", "", "right").indexOf(style.getValue("float").toLowerCase());
        // Index 0 stands for the empty value and -1 for anything else (none, inherit). Either way
        // the shape is left untouched.
        if (align <= 0) {
            return;
        }
        // 2 is square wrapping. The shape is then placed against the column and the paragraph, as
        // the class comment describes.
        shape.setWrapType(2);
        shape.setRelativeHorizontalPosition(2);
        shape.setRelativeVerticalPosition(2);
        // The index doubles as the alignment value: 1 left, 3 right.
        shape.setWidthBase(align);
    }
}
