package com.calnodor.layout;

/** When a paragraph's space before collapses with the space after of the block it sits in (LayoutUtils.computeExtents). */
final class SpacingRules {

    private SpacingRules() {
    }

    /**
     * Only a block nested in another block collapses its space with it; a paragraph block's
     * parent here is a chain (story, cell, block container), never a block, so this is false.
     */
    static boolean collapsesWithParent(LayoutBox2 b) {
        Object parent = b.getParentNode();
        // Only a LayoutBox2 parent counts; a null parent gives false.
        return parent instanceof LayoutBox2;
    }
}
