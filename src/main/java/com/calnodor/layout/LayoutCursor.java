package com.calnodor.layout;

/**
 * Checks how much of a group's flow fits into a height (Walker, ColumnFitter, Arranger): run walks
 * the children in order and stops at the first one that is not laid out yet or whose bottom passes
 * the limit. The trailing space of a child must fit too unless mayUseExtra is set. It only
 * measures: content that does not fit is not moved on here.
 */
class LayoutCursor {
    private Group root;
    private int offset;
    private boolean finished;

    /** True when every child of root fits into limit. */
    boolean run(Group root, int limit, boolean mayUseExtra, boolean tight) throws Exception {
        this.root = root;
        offset = 0;
        finished = true;
        for (Part p = root.getFirst(); p != null; p = p.getNextSibling()) {
            int y = p.getDescent();
            int h = p.getHeight();
            if (y == Integer.MIN_VALUE || h == Integer.MIN_VALUE) {
                finished = false;
                break;
            }
            int need = y + h + (mayUseExtra ? 0 : Math.max(0, p.trailingSpace()));
            if (need > limit || (tight && need == limit && p.getNextSibling() != null)) {
                finished = false;
                break;
            }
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
