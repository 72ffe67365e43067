package com.calnodor.layout;

/**
 * CSS float onto a shape. The shape model has no setter for wrapping or horizontal alignment
 * yet (AutoShape.getWrapMode is read-only), so a float is not kept.
 */
final class FloatApplier {
    private FloatApplier() {
    }

    static void apply(BoxValue style, AutoShape shape) {
    }
}
