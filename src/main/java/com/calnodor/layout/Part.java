package com.calnodor.layout;

import shared.Casts;
import app.stream.Drawable;
import shared.Points;
import shared.Rect;
import shared.Sizes;

abstract class Part extends Element4 implements Cloneable {
    Part nextSibling;
    Part prevSibling;

    /**
     * Integer.MIN_VALUE marks these four metrics as not yet computed; prepareMeasure tests ascent
     * and descent against this sentinel.
     */
    private int ascent = Integer.MIN_VALUE;
    private int descent = Integer.MIN_VALUE;

    private int leftMargin = Integer.MIN_VALUE;
    private int rightMargin = Integer.MIN_VALUE;

    private Object owner;

    private Attributes ownerLayout;

    private boolean valid = true;

    private boolean laidOut;

    @Override
    void onEvent(Object event, VisitContext visitCtx) throws Exception {
        if (null != getEditor()) {
            markDirty(3);
        }
    }

    abstract int getFlags();

    // Other names the layout files use for getFlags (the part type: 1 line, 2 column, 8 flow,
    // 16 frame, 32 box node, 64 layout box, 1024 content box, 4096 shape layout).
    int kind() {
        return getFlags();
    }

    int getPartType() {
        return getFlags();
    }

    @Override
    EditorBase self() {
        return getEditor() == null ? null : getEditor().self();
    }

    /** The space below the last content of this part; a part with no children has none. */
    int trailingSpace() throws Exception {
        return 0;
    }

    Group getParent() {
        // The owner field holds either an Ends or a Group, so both cases must be resolved here.
        return owner instanceof Ends ? ((Ends) owner).getGroup() : (Group) owner;
    }

    /** The float style of this anchor kind (FloatStyle.fromAnchor); other kinds have none. */
    private FloatStyle floatStyleOrNull() {
        try {
            return FloatStyle.fromAnchor(this);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * FloaterBase's float test; a node floats when its float style is enabled. A picture in a table
     * cell stays in its line: a cell's lines are laid out without floaters (LayoutCursor).
     */
    boolean canFloat() {
        FloatStyle fs = floatStyleOrNull();
        return fs != null && fs.isFloating() && !(this instanceof ImageNode && ((ImageNode) this).isInFrame());
    }

    /** The float is positioned absolutely: its attributes are a paragraph whose format has the absolute flag. */
    boolean isAbsoluteFloat() {
        Object attrs = getAttributes();
        return attrs instanceof LayoutBox2 && ((LayoutBox2) attrs).getStyle().isAbsolute();
    }

    /** A non-absolute float is measured against the group it is laid out in. */
    Part getFloatContainer() {
        return getParent();
    }

    /** Same as getParent: the group this part is laid out in. */
    Group getGroup() {
        return getParent();
    }

    void setParent(Group fl) {
        // When the group has an Ends owner, that owner is stored instead of the group itself, and
        // getParent unwraps it back to the group.
        this.owner = null != fl && fl.getOwner() != null ? fl.getOwner() : fl;
    }

    /**
     * The editor (section) this part is laid out in.
     */
    EditorBase getSection() {
        return getEditor();
    }

    /** Whether the part lies in the main text (its section's story is the body, kind 1). */
    boolean isBody() {
        return getSection() != null && getSection().isBodyFlow();
    }

    /** Whether the part lies in a text frame's story (its section's kind is 4). */
    boolean isFrame() {
        return getSection() != null && getSection().kind() == 4;
    }

    boolean isBlock() {
        return false;
    }

    void setLayoutParent(Group parent) {
        setParent(parent);
    }

    Ends getOwner() {
        return null;
    }

    /** The layer style the part is drawn with; only boxes carry one (LayoutBox). */
    LayerStyle getLayoutInfo() {
        return null;
    }

    void setOwner(Ends fk) {}

    /**
     * The attribute element whose child list links this part (set by Attributes.linkAround).
     */
    Attributes getOwnerLayout() {
        return ownerLayout;
    }

    void setOwnerLayout(Attributes ownerLayout) {
        this.ownerLayout = ownerLayout;
        // The part is laid out by the editor that holds its owner (a story's content box or note group too).
        if (ownerLayout != null) {
            setEditor(ownerLayout.getLayoutBox());
        }
    }

    abstract boolean markDirty(int flagToClear) throws Exception;

    Part getNextSibling() {
        return null;
    }

    /** The part's place in its chain: it is final when no part follows it. */
    LineInfo getLineInfo() throws Exception {
        return new LineInfo(getNextSibling() == null);
    }

    Part getPreviousSibling() {
        return null;
    }

    Part getPrevSibling() {
        return getPreviousSibling();
    }

    boolean isActive() {
        // A part is active only when it is the last child of an active parent, so activity follows
        // the last-child path from the top; throws if there is no parent.
        return this == getParent().getLast() && getParent().isActive();
    }

    Part findAncestorWithFlag(int requiredFlag) {
        if ((this.getFlags() & requiredFlag) != 0) {
            return this;
        }
        // Walks up the parent chain and returns null when no ancestor, including this part, has
        // any bit of requiredFlag.
        return null != getParent() ? getParent().findAncestorWithFlag(requiredFlag) : null;
    }

    Part shallowCopy() {
        Part copy = ((Part)this.cloneRaw());
        // Clearing owner, parent, attributes, siblings and editor keeps the copy from sharing tree
        // links with the original until it is inserted.
        copy.setOwner(null);
        copy.setParent(null);
        copy.setAttributes(null);
        copy.nextSibling = null;
        // Assigns the just-nulled nextSibling, so both links end up null.
        copy.prevSibling = copy.nextSibling;
        copy.setEditor(null);
        copy.floats = null;
        copy.state = new PartState();
        return copy;
    }

    Group split() throws Exception {
        Group fl = (Group)shallowCopy();
        getEditor().splitPart(this, nextSibling, fl, true);
        return fl;
    }

    void detach() throws Exception {
        if (null != getParent()) {
            getParent().removeChild(this, true);
        }
        if (null != getEditor()) {
            getEditor().removePart(this);
        }
    }

    void onAttach(Group fl) throws Exception {
        markDirty(1);
    }

    void onDetach(Group fl) throws Exception {
        markDirty(1);
    }

    int getAscent() throws Exception {
        return ascent;
    }

    void setAscent(int val) throws Exception {
        this.ascent = val;
    }

    int getDescent() throws Exception {
        return descent;
    }

    void setDescent(int val) throws Exception {
        this.descent = val;
    }

    int getLeftMargin() throws Exception {
        return leftMargin;
    }

    void setLeftMargin(int val) throws Exception {
        this.leftMargin = val;
    }

    int getRightMargin() throws Exception {
        return rightMargin;
    }

    void setRightMargin(int val) throws Exception {
        this.rightMargin = val;
    }

    /** The width and height of the part: the fields named leftMargin and rightMargin. */
    int getWidth() throws Exception {
        return getLeftMargin();
    }

    int getHeight() throws Exception {
        return getRightMargin();
    }

    void setWidth(int val) throws Exception {
        setLeftMargin(val);
    }

    void setHeight(int val) throws Exception {
        setRightMargin(val);
    }

    /** The position of the part (as in getRect): the fields named ascent and descent. */
    int getX() throws Exception {
        return getAscent();
    }

    int getY() throws Exception {
        return getDescent();
    }

    int getWrapHeight() throws Exception {
        throw new IllegalStateException("WrapHeight is not available for parts of " + getClass().getName() + " type.");
    }

    void setWrapHeight(int val) throws Exception {}

    int getNextHeight() throws Exception {
        throw new IllegalStateException("NextHeight is not available for parts of " + this.getClass().getName() + " type.");
    }

    int getTrailingSpace() throws Exception {
        return getRightMargin();
    }

    void setNextHeight(int val) throws Exception {}

    long getPoint() throws Exception {
        return translatePoint(this, 0L, 1, false, false);
    }

    Drawable getApsProperty() throws Exception {
        throw new IllegalStateException("Derived class must implement Aps property.");
    }

    // Other names the layout files use for the Aps drawable and the copy.
    Drawable getDrawable() throws Exception {
        return getApsProperty();
    }

    void setDrawable(Drawable val) throws Exception {
        setApsProperty(val);
    }

    Drawable getFragment() throws Exception {
        return getApsProperty();
    }

    Part duplicate() {
        return shallowCopy();
    }

    /**
     * Null is accepted so clearApsRecursive can run over parts that do not support the property.
     */
    void setApsProperty(Drawable val) throws Exception {
        if (val != null) {
            throw new IllegalStateException("Derived class must implement Aps property.");
        }
    }

    boolean hasSection() {
        return this.getEditor() != null;
    }

    boolean isFirstChild() {
        return this == getParent().getFirst();
    }

    boolean isLastChild() {
        return this == getParent().getLast();
    }

    boolean isLastSibling() {
        return null == this.prevSibling || this.prevSibling.getEditor() != this.getEditor();
    }

    boolean isFirstSibling() {
        return null == nextSibling || nextSibling.getEditor() != getEditor();
    }

    LayoutNode findLineAncestor() {
        return (LayoutNode)findAncestorWithFlag(1);
    }

    LayoutFrame findFrameAncestor() {
        return (LayoutFrame)findAncestorWithFlag(16);
    }

    void insertAfter(Group fl) throws Exception {
        getParent().insertChildAfter(this, fl);
    }

    void insertBefore(Group fl) throws Exception {
        getParent().insertChildBefore(this, fl);
    }

    long getOrigin() throws Exception {
        return Points.pack(getAscent(), getDescent());
    }

    long getSize() throws Exception {
        return Sizes.pack(getLeftMargin(), getRightMargin());
    }

    Rect getRect() throws Exception {
        return new Rect(getAscent(), getDescent(), getLeftMargin(), getRightMargin());
    }

    // Edge names the layout files use: left/top are the position (ascent/descent fields), right and
    // bottom add the width and height; the extent is the width.
    int getLeft() throws Exception {
        return getAscent();
    }

    int getTop() throws Exception {
        return getDescent();
    }

    void setTop(int val) throws Exception {
        setDescent(val);
    }

    /** The part's offset from the top of its parent (ColumnCellIterator): its top. */
    int getOffset() throws Exception {
        return getTop();
    }

    int getRight() throws Exception {
        return getLeadingExtent();
    }

    int getBottom() throws Exception {
        return getTrailingExtent();
    }

    int getExtent() throws Exception {
        return getWidth();
    }

    /** Sets the extent getExtent answers (the width). */
    void setExtent(int value) throws Exception {
        setLeftMargin(value);
    }

    /** The room a part takes below its top (ColumnFloater adds it to the part's descent): its height. */
    int getAvailable() throws Exception {
        return getHeight();
    }

    /** The width the part asks for when its cell is measured: its laid-out width (FlowBox: its widest). */
    int getWidthInfo() throws Exception {
        return getWidth();
    }

    /** False once the part is invalidated (setValid(false)) until it is laid out again. */
    boolean isValid() {
        return valid;
    }

    void setValid(boolean value) {
        valid = value;
    }

    int x() throws Exception {
        return getX();
    }

    int y() throws Exception {
        return getY();
    }

    /** Set once a layout pass has placed the part (Walker); FrameWrapper re-marks such parts. */
    boolean isLaidOut() {
        return laidOut;
    }

    void setLaidOut(boolean value) {
        laidOut = value;
    }

    /** A part the layout loop is done with: placed by a layout pass (EditorBase.runLoop). */
    boolean isComplete() {
        return isLaidOut();
    }

    /** The part type (same as getFlags). */
    int getType() {
        return getFlags();
    }

    /** Marks the part for layout again (markDirty with the given mask). */
    void invalidate(int mask) throws Exception {
        markDirty(mask);
    }

    /** Lays the part out again (FrameWrapper's refresh handlers): the same mark as their invalidate(3). */
    void recompose() throws Exception {
        invalidate(3);
    }

    Part findAncestor(int flags) {
        return findAncestorWithFlag(flags);
    }

    /**
     * The previous part of the same element (the part this one continues after a split: the
     * sibling along prevSibling, Attributes.nextNonNullFrom's direction), null at its first part.
     */
    Part prevPart() {
        Part next = prevSibling;
        return next != null && getOwnerLayout() != null && next.getOwnerLayout() == getOwnerLayout() ? next : null;
    }

    /**
     * The next part of the same element (its continuation after a split), null after the
     * element's last part. Mirror of prevPart.
     */
    Part nextPart() {
        Part prev = nextSibling;
        return prev != null && getOwnerLayout() != null && prev.getOwnerLayout() == getOwnerLayout() ? prev : null;
    }

    /** Goes on in a later part of its element (NodeUtil: an uncontinued line steps to its sibling directly). */
    boolean isContinued() {
        return nextPart() != null;
    }

    /**
     * Walker marks the last placed note part as not continued after a successful fit. Kept
     * as a mark of its own; isContinued stays derived from the element's parts (nextPart).
     */
    private boolean continuedMark;

    void setContinued(boolean value) {
        continuedMark = value;
    }

    /** Laid out in a group (not detached). */
    boolean isAttached() {
        return getParent() != null;
    }

    /** A part without content; a group is blank while it has no children. */
    boolean isBlank() {
        return false;
    }

    /** The text line the part lies on; a part that is no line box is its own (BoxNode/LayoutBox override). */
    Part getLine() {
        return this;
    }

    /** The space the part keeps before its content; none unless the part is a box (Box). */
    int getSpacing() throws Exception {
        return 0;
    }

    /** The first box of the line the part starts (ColumnPart: its first line); none here. */
    Box getLineStart() throws Exception {
        return null;
    }

    /** Moves this part from its group into target (Group.move). */
    void moveInto(Group target) throws Exception {
        getParent().move(this, target);
    }

    /** Moves this part and the siblings after it in the same group into target. */
    void moveAllInto(Group target) throws Exception {
        Group parent = getParent();
        Part before = getPreviousSibling();
        Part next;
        for (Part p = this; p != null && p.getParent() == parent; p = next) {
            next = p.getNextSibling();
            p.moveInto(target);
        }
        // The part before this one is the group's last again (Group.remove finds no sibling left
        // in the group for the last part).
        if (before != null) {
            parent.setLast(before);
        }
    }

    Part getAncestor(int flags) {
        return findAncestorWithFlag(flags);
    }

    boolean isRoot() {
        return getParent() == null;
    }

    /** Moves the part down by delta (up when negative). */
    void moveBy(int delta) throws Exception {
        setDescent(getDescent() + delta);
    }

    int getLeadingExtent() throws Exception {
        return getAscent() + getLeftMargin();
    }

    int getTrailingExtent() throws Exception {
        return getDescent() + getRightMargin();
    }

    // Accumulates offsets up the parent chain until a part carrying one of the given flags is reached.
    static long translatePoint(Part part, long point, int flagMask, boolean includeOffsets, boolean prepare) throws Exception
    {
        int ascent = 0;
        int descent = 0;
        FloaterBase attrs;
        long pt;

        Part current = part;
        while (current != null && (current.getFlags() & flagMask) == 0)
        {
            if (prepare)
            {
                prepareMeasure(current, includeOffsets);
            }

            attrs = (current instanceof Box) ? ((Box)current).getAttrs() : null;
            if (attrs != null && attrs.hasPosition())
            {
                pt = attrs.getLayoutPosition().toPoint();

                ascent += Points.getX(pt);
                descent += Points.getY(pt);
                // Positions not marked as left floats are relative to the parent's origin, so that
                // origin is subtracted again.
                if (!attrs.isLeftFloat())
                {
                    pt = current.getParent().getOrigin();

                    ascent -= Points.getX(pt);
                    descent -= Points.getY(pt);
                }
            }

            if (includeOffsets)
            {
                Box box = Casts.tryCast(current, Box.class);
                if (box != null && box.getOffset() != 0)
                {
                    descent += box.getOffset();
                }
            }

            // A detached paragraph part being translated to a line continues from its image node's
            // point instead of walking further up, and the loop ends there without adding the
            // part's own ascent and descent.
            if (current.getParent() == null && current.getFlags() == 2048 && flagMask == 1)
            {
                ImageNode node = ((ParagraphPart)current).getImageNode();

                // Follows nested image nodes whose kind is 5 outward through their owning
                // paragraph parts until the outermost node is reached.
                while (true)
                {
                    if (node.self().getKind() != 5)
                    {
                        break;
                    }

                    node = ((ParagraphPart)node.self().getOwnerPart()).getImageNode();
                }
                pt = node.getPoint();

                ascent += Points.getX(pt);
                descent += Points.getY(pt);
                break;
            }

            ascent += current.getAscent();
            descent += current.getDescent();
            current = current.getParent();
        }

        // Reaching null means the chain ran out before any part carried a flag in flagMask; the
        // input point is then meaningless, so this throws rather than return a partial sum.
        if (current == null) {
            throw new IllegalStateException("Cannot translate from '" + part.getFlags() + "' in '" + part.self().getKind() + "' to '" + flagMask + "'.");
        }
        // Accumulated offsets are added to the incoming point, e.g. point (3,4) with ascent 10 and
        // descent 20 gives (13,24).
        return Points.pack(Points.getX(point) + ascent, Points.getY(point) + descent);
    }

    // Positions the enclosing paragraph first when this part has no position yet.
    private static void prepareMeasure(Part part, boolean flag) throws Exception {
        // 0x80000000 is Integer.MIN_VALUE, the initial ascent and descent of every part, so either
        // coordinate still unset means the part has never been positioned.
        if (part.getAscent() == 0x80000000 || part.getDescent() == 0x80000000) {
            ParagraphPart parent = Casts.tryCast(part.findAncestorWithFlag(0x800), ParagraphPart.class);
            if (parent != null) {
                translatePoint(parent, 0, 1, flag, false);
            }
        }
    }

    void reflow() throws Exception {
        if (!needsReflow()) {
            return ;
        }

        // A full dispatch runs only when an editor is reachable and its state is unlocked;
        // otherwise the part is just marked dirty for a later pass.
        if (isTopLevelFlow()) {
            dispatch(this, new VisitContext(this, 3, -1, null));
        } else {
            markDirty(3);
        }
    }

    static void clearApsRecursive(Part part) throws Exception {
        if (null == part) {
            return;
        }

        part.setApsProperty(null);
        if (part instanceof Group) {
            // Descends through every child so the whole subtree loses its Aps value.
            for (Part p = ((Group)part).getFirst(); null != p; p = p.getNextSibling()) {
                clearApsRecursive(p);
            }
        }
    }

    private boolean isTopLevelFlow() {
        return null != self() && !self().getState().isLocked();
    }

    void onEnd() {}

    protected Object cloneRaw() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Part implements Cloneable, so this path is reached only if a subclass refuses
            // cloning.
            throw new IllegalStateException(e);
        }
    }

    /** The flow a part is laid out in: its parent; a root part is its own flow (BreakBox). */
    Part getFlow() {
        return getParent() != null ? getParent() : this;
    }

    /** The width before extras is the width the part holds. */
    int getBaseWidth() throws Exception {
        return getWidth();
    }

    // The floats of the row or frame (flag 1 or 16) the part is laid out in, the owners an ExclusionList reads; kept once made.
    private ExclusionList floats;

    ExclusionList getFloats() {
        if (floats == null) {
            floats = new ExclusionList((Group) findAncestorWithFlag(1 | 16));
        }
        return floats;
    }

    // A holder for the part's state target; LayoutBox returns its BoxState instead.
    private PartState state = new PartState();

    PartState getState() {
        return state;
    }

    // The box the scratch layout box was linked under; nothing sets it, so it is null.
    Group prevBox;
}
