package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.ListUtil;
import java.util.ArrayList;

abstract class Group extends Part {
    private boolean expanded;

    private boolean visible;
    private boolean hidden;
    private Part last;
    private Part first;
    private Attributes extra;
    private Drawable drawable;

    // Other names the layout files use for getFlags on groups.
    int getType() {
        return getFlags();
    }

    int getKind() {
        return getFlags();
    }

    @Override
    boolean isVisible() {
        return visible;
    }

    @Override
    void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    Part shallowCopy() {
        final Group copy = (Group) super.shallowCopy();
        copy.setFirst(null);
        copy.setLast(null);
        copy.extra = null;
        return copy;
    }

    /** A group lays its children side by side when it holds a row of columns. */
    boolean isHorizontal() {
        return getFirst() instanceof ColumnPart;
    }

    /** The group that recomposes this one's content (FrameWrapper.markGroupDirty): the group itself. */
    Group getComposer() {
        return this;
    }

    @Override
    boolean markDirty(final int mask) throws Exception {
        // Hidden groups, and invisible groups unless bit 0x4 is set, are left alone. Returning
        // true reports that nothing was marked.
        if ((!isVisible() && (mask & 0x4) == 0x0) || isHidden()) {
            return true;
        }
        FrameWrapper.propagateSectionFlags(mask, this);
        FrameWrapper.refreshFrameText(mask, this);
        setApsProperty(null);
        // Bit 0x2 spreads the change up to the parent and recalculates the section.
        if ((mask & 0x2) != 0x0) {
            if (getParent() != null) {
                getParent().markDirty(mask);
            }
            if (getSection() != null) {
                getSection().recalculate();
            }
        }
        // Bit 0x1 clears visibility.
        if ((mask & 0x1) != 0x0) {
            setVisible(false);
        }
        // Bit 0x4 spreads the change down to the children, adding 0x1 so that each child is also
        // hidden. Groups with flag 32 do not pass it down.
        if ((mask & 0x4) != 0x0 && getFlags() != 32) {
            for (Part next = getFirst(); next != null; next = next.getNextSibling()) {
                next.markDirty(mask | 0x1);
            }
        }
        return false;
    }

    /**
     * The bottom of the last visible child in the leading run of visible children; 0 when the
     * first child is invisible. This assumes there is at least one child.
     */
    protected int computeBottom() throws Exception {
        Part current = getFirst();
        while (current.isVisible()) {
            final Part next = current.getNextSibling();
            if (next == null || !next.isVisible()) {
                return current.getTop() + Math.max(current.getAscent(), current.getWrapHeight());
            }
            current = next;
        }
        return 0;
    }

    int getPaddingLeft() throws Exception {
        return 0;
    }

    int getPaddingRight() throws Exception {
        return 0;
    }

    int getBorderRight() throws Exception {
        return 0;
    }

    int getBorderLeft() throws Exception {
        return 0;
    }

    int getInnerWidth() throws Exception {
        return getLeftMargin() - getBorderRight();
    }

    int getContentWidth() throws Exception {
        return getInnerWidth() - getPaddingLeft();
    }

    /** Where a child line starts: x after the left padding, y after the top inset, and the end padding. */
    int getContentLeft() throws Exception {
        return getPaddingLeft();
    }

    /** Where a child line's content ends: its content left plus the content width. */
    int getContentRight() throws Exception {
        return getContentLeft() + getContentWidth();
    }

    /** The x the tab positions of the lines in this group count from: its content's left edge. */
    int getBaseline() throws Exception {
        return getContentLeft();
    }

    /** Where the group starts down the page (ColumnCellIterator measures its parts from it): its top. */
    int getStartOffset() throws Exception {
        return getTop();
    }

    int getContentTop() throws Exception {
        return getTopInset();
    }

    int getEndPadding() throws Exception {
        return getPaddingRight();
    }

    /** The right end of the content a floating line must stay below. */
    int getLimit() throws Exception {
        return getContentLeft() + getContentWidth();
    }

    void append(final Part part) throws Exception {
        part.setParent(this);
        markDirty(0x3);
        part.onAttach(this);
        // A part linked in after the last child or before the first one becomes the last or first.
        if (null == getLast() || part.getPreviousSibling() == getLast()) {
            setLast(part);
        }
        if (null == getFirst() || part.getNextSibling() == getFirst()) {
            setFirst(part);
        }
    }

    // Other names the layout files use for append and remove.
    void addPart(final Part part) throws Exception {
        append(part);
    }

    void removePart(final Part part, final boolean expendable) throws Exception {
        remove(part, expendable);
    }

    void removeChild(final Part part, final boolean expendable) throws Exception {
        remove(part, expendable);
    }

    void detachChild(final Part part, final boolean expendable) throws Exception {
        remove(part, expendable);
    }

    void remove(final Part part, final boolean expendable) throws Exception {
        part.onDetach(this);
        markDirty(0x3);
        if (getFirst() == part) {
            setFirst(part.getNextSibling());
        }
        if (getLast() == part) {
            setLast(part.getPreviousSibling());
        }
        part.setOwner(null);
        // With expendable set, a group left without children detaches itself.
        if (expendable && isFirst()) {
            detach();
        }
    }

    void relocate(final Part part, Group to) throws Exception {
        if (to == this) {
            return;
        }
        if (to == null) {
            to = getOwner().getGroup();
        }
        to.markDirty(4);
        boolean reached = false;
        // Moves the trailing children of each following group after the target, stopping once the
        // given part has been moved.
        for (Group group = to.getNext(); !reached && group != null; group = group.getNext()) {
        while (!reached && group.getLast() != null) {
            if (group.getLast() == part) {
                reached = true;
            }
            group.getLast().insertAfter(to);
        }
        }
    }

    void move(final Part part, final Group to) throws Exception {
        if (part.getParent() == to) {
            return;
        }
        // A backup removal is used unless this is a column (flag 2) moving within the same
        // container. Flag 2048 never uses it.
        final boolean useBackup = (getFlags() != 2 || ((ColumnPart) this).getContainer() != ((ColumnPart) to).getContainer()) && getFlags() != 2048;
        remove(part, useBackup);
        to.append(part);
    }

    /** Hooks for groups that keep their children linked across pages (LayoutNode overrides). */
    void prepareMeasure(Part child, boolean isNew) throws Exception {
    }

    void splitChild(Part child, Group goal) throws Exception {
    }

    int getEndMargin() {
        return 0;
    }

    // Geometry names the float code uses on any group. A plain group has no insets (LayoutGroup
    // overrides them), so its inner top is its top and its content bounds are its rectangle.
    int getLeftInset() throws Exception {
        return 0;
    }

    // A group's indent is its left inset (ContainerLayout.computeLeft).
    int getIndent() throws Exception {
        return getLeftInset();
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

    /** The top of the group's content in its own measure, where its first part stands (callers add the group's place). */
    int getInnerTop() throws Exception {
        return getContentTop();
    }

    /** The group's rectangle (left, top, width, height). */
    app.stream.IntRect getBounds() throws Exception {
        return new app.stream.IntRect(getLeft(), getTop(), getWidth(), getHeight());
    }

    app.stream.IntRect getContentBounds() throws Exception {
        return new app.stream.IntRect(getLeft() + getLeftInset(), getTop() + getTopInset(),
                getWidth() - getLeftInset() - getRightInset(), getHeight() - getTopInset() - getBottomInset());
    }

    /** The position of the group in its line (Part.getPoint). */
    long getCurrentPosition() throws Exception {
        return getPoint();
    }

    /** The first visible child after `after` (from the first child when null). */
    Part findForward(Part after) {
        for (Part p = after == null ? getFirst() : after.getNextSibling(); p != null; p = p.getNextSibling()) {
            if (p.isVisible()) {
                return p;
            }
        }
        return null;
    }

    /** The last visible child before `before` (from the last child when null). */
    Part findBackward(Part before) {
        for (Part p = before == null ? getLast() : before.getPreviousSibling(); p != null; p = p.getPreviousSibling()) {
            if (p.isVisible()) {
                return p;
            }
        }
        return null;
    }

    /**
     * The child before `before` (the last child when null): the part whose far edge bounds the
     * group's content (FrameMetrics.computeMinimumWidth).
     */
    Part getRightExclusionsPart(Part before) {
        return before == null ? getLast() : before.getPreviousSibling();
    }

    /** The last visible child before the given one (findBackward). */
    Part findPrevious(Part part) {
        return findBackward(part);
    }

    Part prevVisible(Part part) {
        return findBackward(part);
    }

    /**
     * Moves a child of this group into target (Part.insertAfter/insertBefore). Its place among the
     * target's children follows from the sibling links, as append decides it.
     */
    void insertChildAfter(Part child, Group target) throws Exception {
        move(child, target);
    }

    void insertChildBefore(Part child, Group target) throws Exception {
        move(child, target);
    }

    /** Set by ConstraintResolver when it resolves the group's anchor (reset at each resolve). */
    void setExpanded(boolean value) {
        expanded = value;
    }

    boolean isExpanded() {
        return expanded;
    }

    boolean hasNoVisibleChildren() {
        for (Part p = getFirst(); p != null; p = p.getNextSibling()) {
            if (p.isVisible()) {
                return false;
            }
        }
        return true;
    }

    boolean contains(Part part) {
        return isAncestorOf(part);
    }

    Part lastChild() {
        return getLast();
    }

    Group getNextGroup() {
        return getNext();
    }

    Group getPreceding() {
        return getPrev();
    }

    // The head of its run is the group with none before it (ContainerLayout).
    boolean isHead() {
        return null == getPreceding();
    }

    boolean isLast() {
        return isLastSibling();
    }

    /** The group's element starts in it: no earlier part of the same element comes before (prevPart). */
    boolean isWrapped() {
        return prevPart() == null;
    }

    Part getFirst() {
        return first;
    }

    void setFirst(final Part first) {
        this.first = first;
    }

    Part getLast() {
        return last;
    }

    /** Other names the layout files use for getFirst and getLast. */
    Part getFirstChild() {
        return getFirst();
    }

    Part getLastChild() {
        return getLast();
    }

    void setLast(final Part last) {
        this.last = last;
    }

    Group getPrev() {
        return (Group) nextSibling;
    }

    Group getNext() {
        return (Group) prevSibling;
    }

    boolean isFirst() {
        return null == getFirst();
    }

    /** Same as isFirst: the group has no children. */
    boolean isEmpty() {
        return null == getFirst();
    }

    @Override
    boolean isBlank() {
        return isEmpty();
    }

    /**
     * Children from part, or from the first child when part is null, up to but excluding
     * exclusive. The walk also stops once a child of another parent is reached.
     */
    Part[] getChildren(Part part, final Part exclusive) {
        if (null == part) {
            part = getFirst();
        }
        final ArrayList result = new ArrayList();
        while (null != part && exclusive != part && this == part.getParent()) {
            ListUtil.add(result, part);
            part = part.getNextSibling();
        }
        final Part[] ret = new Part[result.size()];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (Part) result.get(i);
        }
        return ret;
    }

    boolean isHidden() {
        return hidden;
    }

    void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    boolean isAncestorOf(Part part) {
        while (part != null) {
            if (part == this) {
                return true;
            }
            part = part.getParent();
        }
        return false;
    }

    boolean needsLayout() throws Exception {
        return false;
    }

    Attributes getExtra() {
        return extra;
    }

    /**
     * Sets the element this group's layout restarts from (a float moved in or out of it:
     * ExclusionList); clearExtra drops it again.
     */
    void applyAnchor(Attributes anchor) {
        setExtra(anchor);
    }

    /** Marks the group for layout again (a float was moved into one of its parts). */
    void setChanged(boolean changed) throws Exception {
        if (changed) {
            markDirty(3);
        }
    }

    void setExtra(final Attributes extra) {
        this.extra = extra;
    }

    /**
     * Recursive, down to the lines: the run boxes of a line are no groups and end the walk.
     */
    void clearExtra() {
        setExtra(null);
        Group child = getFirst() instanceof Group ? (Group) getFirst() : null;
        while (child != null) {
            child.clearExtra();
            child = child.getNextSibling() instanceof Group ? (Group) child.getNextSibling() : null;
        }
    }

    @Override
    Drawable getApsProperty() throws Exception {
        return drawable;
    }

    @Override
    void setApsProperty(final Drawable drawable) throws Exception {
        this.drawable = drawable;
    }

    @Override
    void onEnd() {
        super.onEnd();
        for (Part child = getFirst(); child != null; child = child.getNextSibling()) {
            child.onEnd();
        }
    }


    /** A group whose size is set: it has been laid out (valid) (BreakBox.getTextExtent). */
    boolean isSet() {
        return isValid();
    }

    /** Nothing sets a measuring pass on a group (called as getState().isMeasuring(); getState clashes). */
    boolean isMeasuring() {
        return false;
    }

    // The one-argument form detaches the part as not expendable.
    void detachChild(final Part part) throws Exception {
        detachChild(part, false);
    }
}
