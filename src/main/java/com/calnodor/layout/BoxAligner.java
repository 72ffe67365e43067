package com.calnodor.layout;

/**
 * Aligns a formula box on a horizontal point given from outside (a forced offset); NaN leaves
 * the box to find its own point from its children.
 */
final class BoxAligner {
    private BoxAligner() {
    }

    static void align(LayoutBox3 box, float offset) {
        // NaN needs isNaN, since NaN compares unequal to itself. Any other value, 0 included, is
        // fixed.
        if (!Float.isNaN(offset)) {
            box.setFixedWidth(offset);
        }
    }
}
