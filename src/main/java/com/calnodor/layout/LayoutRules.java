package com.calnodor.layout;

/**
 * The rules ExclusionList applies when it collects the parts a float overlaps.
 */
final class LayoutRules {
    private LayoutRules() {
    }

    /**
     * Parts that never wrap around a float: the boxes that carry a floater themselves (the
     * floating boxes).
     */
    static boolean isExcluded(Part part) throws Exception {
        // A box whose attributes are not floating still wraps around floats.
        return part instanceof Box && ((Box) part).getAttrs() != null && ((Box) part).getAttrs().isFloating();
    }

    /** The space above a line box: its metrics' space before. */
    static int getSpacingBefore(BoxNode box) {
        // Only the space before is taken, not the space after.
        return box.getMetrics().spaceBefore;
    }
}
