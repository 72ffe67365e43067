package com.calnodor.layout;

/**
 * These defaults suit a group with no padding, cached index, margins or fill. Subclasses override
 * what they have.
 */
abstract class LayoutGroup extends Group {

    /**
     * The first child after part that is not suppressed (NodeUtil.isLevelSet), null when none
     * follows (LayoutNode2.resolve steps over a suppressed part with it).
     */
    Part nextVisible(Part part) {
        Part next = part.getNextSibling();
        // Skips a whole run of suppressed siblings. The given part itself is never tested.
        while (next != null && NodeUtil.isLevelSet(next)) {
            next = next.getNextSibling();
        }
        return next;
    }

    /**
     * The space between the group's edges and its content (a cell frame's margins and half
     * borders, a shape's padding); none unless the group has padding.
     */
    int getLeftInset() throws Exception {
        return 0;
    }

    int getTopInset() throws Exception {
        return 0;
    }

    int getRightInset() throws Exception {
        return 0;
    }

    int getBottomInset() throws Exception {
        return 0;
    }

    // Hooks the subclasses override (frames, positioned groups, shape layouts); a plain group has
    // no cached index, data, margins or fill of its own.
    int getCachedIndex() throws Exception {
        // -1 stands for no cached index.
        return -1;
    }

    void setCachedIndex(int cachedIndex) {
    }

    void setData() throws Exception {
    }

    int getLeftWidth() throws Exception {
        return 0;
    }

    int marginTotal() {
        return 0;
    }

    boolean locked() {
        return false;
    }

    int getFlowWidth() throws Exception {
        // With no margins, the flow takes the group's full width.
        return getWidth();
    }

    Group getFillStyle() {
        return null;
    }

    int getDefaultWidth() {
        return 0;
    }

    /** The vertical offset its boxes take by default (Box.getOffset; LayoutFrame's mapState sets it). */
    int getOffset() {
        return 0;
    }

    void clearCache() {
    }
}
