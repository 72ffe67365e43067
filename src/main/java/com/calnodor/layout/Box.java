package com.calnodor.layout;

abstract class Box extends Group {

    private FloaterBase attrs;

    private int offset;

    /**
     * ConstraintResolver: the group a box that has to move is ordered into (the parent's
     * previous group, for widow control and kept-together lines), and the order value a column's
     * anchor box takes (its spacing). Held for the pass that moves it; BoxNode keeps the int in its
     * own order field.
     */
    private Group orderGroup;
    private int order;

    void setOrder(Group group) {
        orderGroup = group;
    }

    void setOrder(int order) {
        this.order = order;
    }

    /**
     * Splitting is allowed only at the last sibling, and never when this box opens both its parent
     * and the line. The section must also permit breaking.
     */
    boolean canSplitAt(final Group parent) throws Exception {
        boolean result = isLastSibling();
        if (result && parent != null && this == parent.getFirst() && this == parent.findLineAncestor().getFirstChild().getLineStart()) {
            result = false;
        }
        if (result) {
            result = getSection().isSplittable();
        }
        return result;
    }

    /** The attribute element (block container or paragraph block) this box is laid out for. */
    Attributes getLayoutContext() {
        return getOwnerLayout();
    }

    /** A box's attributes are its owner's (a line's paragraph, a row's block), as a leaf box's holder is (FloaterBase.getBoundsX). */
    @Override
    Attributes getAttributes() {
        return getLayoutContext();
    }

    LayoutGroup getTextStyle() {
        return (LayoutGroup) getParent();
    }

    /** Same as getAttrs: the floater this box is laid out for, if any. */
    FloaterBase getFloater() {
        return getAttrs();
    }

    /** Same as getAttrs: the floater that owns the box. */
    FloaterBase getFloaterOwner() {
        return attrsOrNull();
    }

    FloaterBase getAttrs() {
        return attrsOrNull();
    }

    void setAttrs(final FloaterBase attrs) {
        this.attrs = attrs;
    }

    protected FloaterBase attrsOrNull() {
        return attrs;
    }

    int getSpacing() throws Exception {
        return (getAttrs() != null) ? getAttrs().getMargin() : 0;
    }

    /**
     * Integer.MIN_VALUE means unset. An explicit offset wins, then the attrs' fixed offset, then
     * the text style depth.
     */
    int getOffset() {
        if (offset != Integer.MIN_VALUE) {
            return offset;
        }
        if (getAttrs() != null && getAttrs().getFixedOffset() != Integer.MIN_VALUE) {
            return getAttrs().getFixedOffset();
        }
        return getTextStyle().getOffset();
    }

    void setOffset(final int offset) {
        this.offset = offset;
    }

    @Override
    Part getNextSibling() {
        // Boxes whose parent has flag 256 or 512 are skipped. A box under any other foreign parent
        // ends the search with null.
        Box next = this;
        while ((next = next.nextBox()) != null) {
            if (next.getParent() != null) {
                if (next.getParent() == getParent()) {
                    return next;
                }
                if (next.getParent().getFlags() != 256 && next.getParent().getFlags() != 512) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    Part getPreviousSibling() {
        Box next = this;
        while ((next = next.prevBox()) != null) {
            if (next.getParent() != null) {
                if (next.getParent() == getParent()) {
                    return next;
                }
                if (next.getParent().getFlags() != 256 && next.getParent().getFlags() != 512) {
                    return null;
                }
            }
        }
        return null;
    }

    // Other names the layout files use for nextBox and prevBox.
    Box getNextBox() {
        return nextBox();
    }

    Box getPrevBox() {
        return prevBox();
    }

    /** Whether the box lays out its content as blocks (FlowBox overrides). */
    boolean usesBlockLayout() {
        return false;
    }

    /** A box starts its line when it is the first child of its parent (FlowBox overrides). */
    boolean isAtLineStart() throws Exception {
        return getParent() != null && getParent().getFirst() == this;
    }

    /** The box after this one (the end of a run that stops before it). */
    Box getEndBox() {
        return nextBox();
    }

    /** The nearest enclosing group that is a FlowContainer (a column, a header or footer box, a text box part), or null. */
    FlowContainer getContainer() {
        for (Group g = getParent(); g != null; g = g.getParent()) {
            if (g instanceof FlowContainer) {
                return (FlowContainer) g;
            }
        }
        return null;
    }

    /** The group this box is laid out in. */
    Group getParentBox() {
        return getParent();
    }

    void setParentBox(Group parent) {
        setParent(parent);
    }

    boolean isRightToLeft() {
        return false;
    }

    /** Hook run after the box is laid out (BoxNode overrides). */
    void adjustLayout() throws Exception {
    }

    boolean shouldJustify() throws Exception {
        return false;
    }

    abstract Box nextBox();

    abstract Box prevBox();

    {
        // Starts unset so that getOffset falls back to the attrs or the style.
        offset = Integer.MIN_VALUE;
    }

    /** A box can be broken where it can split at its parent. */
    boolean isBreakable() throws Exception {
        return canSplitAt(getParent());
    }
}
