/*
 * Lays out a story held as a chain of StoryNode blocks, and reports itself as locked. Its first
 * and last child parts are read through the first and last blocks, and its kind is the index given
 * at construction, which hasListener tests. layoutPair handles the two side boxes of a LayoutNode.
 * Each side is taken from the node's link, or found through BlockBoxLocator and stored on the
 * node, and is recalculated if not yet laid out; distributeWidth then sets the widths of both
 * sides.
 */
package com.calnodor.layout;

class BlockLayoutBox extends EditorBase {
    private LayoutNode layoutSource;
    private int layoutIndex;

    BlockLayoutBox(DocumentLayout2 parent, int layoutIndex) {
        super(parent);
        this.layoutIndex = layoutIndex;
    }

    @Override
    int kind() {
        return layoutIndex;
    }

    @Override
    Part getFirstChild() {
        return getFirstBlock() == null ? null : getFirstBlock().getFirstChild();
    }

    /**
     * Children are read from the first and last blocks, so both setters leave state unchanged.
     */
    @Override
    void setFirstChild(Part part) {
    }

    @Override
    Part getLastChild() {
        return getLastBlock() == null ? null : getLastBlock().getLastChild();
    }

    @Override
    void setLastChild(Part part) {
    }

    @Override
    Group getChildLayout(Part part) {
        throw new IllegalStateException();
    }

    @Override
    boolean isLocked() {
        return true;
    }

    /** The first and last story section (the header/footer box holding its content box). */
    StoryNode getFirstBlock() {
        return (StoryNode) getHead();
    }

    StoryNode getLastBlock() {
        return (StoryNode) getTail();
    }

    /**
     * True only for kinds 6, 7 and 10; ContentBox.isColumnMode reads this to choose padding over
     * margin.
     */
    boolean hasListener() {
        switch (kind()) {
            case 6:
            case 7:
            case 10:
                return true;
            default:
                return false;
        }
    }

    Sheet firstNode() {
        return layoutSource == null ? null : layoutSource.getSheet();
    }

    LayoutNode lastNode() {
        return layoutSource;
    }

    void setSource(LayoutNode source) {
        layoutSource = source;
    }

    static void layoutPair(LayoutNode node) throws Exception {
        layoutSide(node, true);
        layoutSide(node, false);
        distributeWidth(node);
    }

    /**
     * Returns true when the side has a box. A missing link is looked up and stored on the node
     * even when the lookup finds nothing, which leaves it null.
     */
    private static boolean layoutSide(LayoutNode node, boolean flag) throws Exception {
        ContentBox box = flag ? node.getLeftLink() : node.getRightLink();
        if (box == null) {
            BlockLayoutBox block = BlockBoxLocator.locate(node, flag);
            if (block != null) {
                box = (ContentBox) block.getFirstChild();
            }
            if (flag) {
                node.setLeftLink(box);
            } else {
                node.setRightLink(box);
            }
        }

        if (box != null && !box.isLaidOut()) {
            box.getOwnerLayout().getLayoutBox().recalculate();
            return true;
        }
        return box != null;
    }

    private static void distributeWidth(LayoutNode node) throws Exception {
        int leftSize = node.getLeftLink() != null ? node.getLeftLink().getWidth() : 0;
        int rightSize = node.getRightLink() != null ? node.getRightLink().getWidth() : 0;
        // With no width on either side, nothing is changed.
        if (leftSize + rightSize <= 0) {
            return;
        }

        int total = node.getWidth();
        InlineLayoutPass pass = node.getDocument().getSelection();
        if (!node.getSettings().isFlowMode()) {
            // Outside flow mode each side gets the whole width when the selection pass says it
            // fits, and half otherwise: a total of 1000 gives 1000 or 500.
            int share = (int) ((double) total * 0.5d);
            ContentBox.setWidth(node.getLeftLink(), pass.fitsSide(true) ? total : share);
            ContentBox.setWidth(node.getRightLink(), pass.fitsSide(false) ? total : share);
            return;
        }

        if (pass.fitsBothSides()) {
            return;
        } else {
            double ratio = 0.4d;
            int share = (int) ((double) total * 0.4d);
            // In flow mode nothing changes while the free width is at least a fifth of the total:
            // a total of 1000 with sides of 500 and 400 leaves 100, which is under 200, so widths
            // are set.
            if (total - leftSize - rightSize >= (int) ((double) total * 0.2d)) {
                return;
            }
            ContentBox primary = node.getLeftLink();
            ContentBox secondary = node.getRightLink();
            boolean flip = false;
            if (pass.fitsSide(true)) {
                primary = node.getRightLink();
                secondary = node.getLeftLink();
                flip = true;
            } else if (pass.fitsSide(false)) {
                primary = node.getLeftLink();
                secondary = node.getRightLink();
                flip = true;
            }
            int width = share;
            int limit = (int) ((double) total * (1.0d + ratio));
            // Without a fitting side, both boxes get 40% (400 of 1000). When one side fits, the
            // other side is primary. The primary is cut to 40% only if the two sides together
            // exceed 140% of the total, and the fitting side gets 140% minus the primary's width:
            // left fits, sizes 500 and 400, total 1000 gives left 1400 - 400 = 1000.
            if (!flip || leftSize + rightSize > limit) {
                ContentBox.setWidth(primary, width);
            }
            if (flip) {
                width = limit - (primary == null ? 0 : primary.getWidth());
            }
            ContentBox.setWidth(secondary, width);
        }
    }

    /** The content area starts at the box's first part (its top is the content top). */
    Part getContentArea() {
        return getFirstNode();
    }

    /** The lead line is the box's first line box. */
    BoxNode getLeadLine() {
        Part first = getFirstNode();
        // Null when the first part is not a BoxNode.
        return first instanceof BoxNode ? (BoxNode) first : null;
    }
}
