package com.calnodor.layout;

/**
 * Lays a group's flow out into a height and checks how much of it fits (Walker, ColumnFitter,
 * Arranger: a table cell's lines): run lays the children out in order (a line wrapped, a nested
 * row laid out) and stops at the first one whose bottom passes the limit. The trailing space of a
 * child must fit too unless mayUseExtra is set. Content that does not fit is not moved on here.
 */
class LayoutCursor {
    private Group root;
    private int offset;
    private boolean finished;

    /** True when every child of root fits into limit. */
    boolean run(Group root, int limit, boolean mayUseExtra, boolean tight) throws Exception {
        this.root = root;
        offset = 0;
        // The result is reset on every run, so isFinished always reflects the last call.
        finished = true;
        for (Part p = root.getFirst(); p != null; p = p.getNextSibling()) {
            // Each child is laid out first: a line wrapped, a nested table row laid out; the parts
            // of a floater (Box.getAttrs) are laid out and placed by it.
            if (p instanceof Box && ((Box) p).getAttrs() != null) {
                // A box that carries a floater is neither laid out nor counted against the limit,
                // and the offset stays where it was.
                continue;
            } else if (p instanceof BoxNode) {
                new LineWrapper().start((BoxNode) p, Integer.MIN_VALUE);
            } else if (p instanceof FlowBox) {
                // A row laid out is shown (Group.findForward), as Arranger shows its cells.
                LayoutPass.layoutBox((FlowBox) p);
                p.setVisible(true);
                p.setHeight(ElementWidth.computeOuterSize((FlowBox) p));
                if (((FlowBox) p).isAlignedInParent()) {
                    // A nested row is aligned by its cell's edges in the outer row
                    // (ElementWidth.alignInParent); it stands in the cell, as the cell's lines do.
                    p.setAscent(p.getAscent() - root.getLeft());
                }
                if (p == root.getFirst()) {
                    // The first row in a cell starts at the cell's top, as a line does.
                    ((FlowBox) p).setPosition(root.getContentTop());
                }
            }
            int y = p.getDescent();
            int h = p instanceof BoxNode ? p.getExtent() : p.getHeight();
            // A descent or height still at Integer.MIN_VALUE means the child has no layout, so it
            // counts as not fitting.
            if (y == Integer.MIN_VALUE || h == Integer.MIN_VALUE) {
                finished = false;
                break;
            }
            // A negative trailing space never shrinks what the child needs.
            int need = y + h + (mayUseExtra ? 0 : Math.max(0, p.trailingSpace()));
            // With tight set, a child that ends exactly at the limit fits only when it is the last
            // child. For example, with limit 100, y 60 and h 40, it fails if a sibling follows.
            if (need > limit || (tight && need == limit && p.getNextSibling() != null)) {
                finished = false;
                break;
            }
            // The offset moves only past children that fit, and it leaves out their trailing
            // space.
            offset = y + h;
        }
        return finished;
    }

    boolean isFinished() {
        return finished;
    }

    /** The bottom of the last child that fits: the height the flow uses. */
    int computeOffset() {
        return offset;
    }

    Group getRoot() {
        return root;
    }
}
