/*
 * Holds the placement logic floaters share: picking the concrete floater for a part, and
 * registering it in a list of its layout context only when none for its source is listed. It also
 * turns style modes into a horizontal start and a vertical end within bounds taken from the sheet,
 * frame or container. The impact type, classified from the source, selects the list (start or end,
 * line or frame) and whether the frame-based isLeftFloat paths apply. getLayoutPosition computes
 * the base position lazily and getOuterPosition adds the margins; invalidate clears both and the
 * cached wrap, while the layout context and a nonzero impact type stay cached. Subclasses supply
 * the base position, margins, kind and content offset.
 */
package com.calnodor.layout;

import stream.Units;

abstract class FloaterBase {
    static FloaterBase createFromSource(Part node) throws Exception {
        // With no floater given, one is chosen for the node, and resolveOrCreate returns the
        // listed floater for the same source if there is one.
        return resolveOrCreate(null, node);
    }

    static FloaterBase resolveFrom(FloaterBase floater) throws Exception {
        // Re-resolves an existing floater by its first node; a listed floater for the same source
        // takes over its nodes through copyFrom.
        return resolveOrCreate(floater, floater.getFirstNode());
    }

    private static FloaterBase resolveOrCreate(FloaterBase float_, Part node)
            throws Exception {
        FloaterBase f1 = float_ == null ? chooseFloater(node) : float_;
        if (f1 == null) {
            return null;
        }
        // The target list is searched by source, so a floater is added only when none for its
        // source is listed.
        FloaterBase f2 = f1.getFloatTarget().findItem(f1.getSource());
        if (f2 == null) {
            // A new floater joins its list; for impact types 2 and 4 the frame group it lays out
            // in is also hidden.
            f1.getFloatTarget().add(f1);
            f2 = f1;
            if (f1.isLeftFloat()) {
                // The frame's node is the frame group itself (Group.setHidden).
                ((LayoutFrame) f1.getLayoutContext()).getFrame().setHidden(true);
            }
        } else if (float_ != null) {
            // The listed floater takes the passed floater's nodes and is returned in its place;
            // with no floater passed, the freshly chosen one is dropped and the listed one
            // returned.
            f2.copyFrom(f1);
        }

        return f2;
    }

    static FloaterBase chooseFloater(Part node) {
        // Nodes that cannot float get no floater.
        if (!node.canFloat()) {
            return null;
        }
        // Candidates are tried in order: image, column floater, then ColumnBox2; a column floater
        // that is a left float yields null at once, without trying ColumnBox2.
        FloaterBase f = ImageBox.forImage(node);
        if (f == null) {
            f = ColumnFloater.createColumnFloater(node);
            if (f != null && f.isLeftFloat()) {
                return null;
            }
        }
        if (f == null) {
            f = ColumnBox2.forNode(node);
        }
        return f;
    }

    abstract void performLayout() throws Exception;

    boolean sameGroup() {
        // True when the first node comes before the part that follows the last node.
        return NodeOrder.precedes(getFirstNode(), getLastNode().getNextSibling());
    }

    abstract int getKind();

    abstract int computeContentOffset() throws Exception;

    abstract int getDefaultGap();

    boolean isSimpleFloat() {
        return !isAbsolute() && !isLeftFloat();
    }

    boolean needsClearance() {
        // Span modes 2 and 3, or else height modes 2 and 3, need clearance.
        switch (getParams().getSpanMode()) {
            case 2:
            case 3:
                return true;
            default:
                switch (params.getHeightMode()) {
                    case 2:
                    case 3:
                        return true;
                    default:
                        return false;
                }
        }
    }

    protected int boundedOffset(int value, int offset) {
        return atLeastZeroPlus(value, offset);
    }

    private static int atLeastZeroPlus(int a, int b) {
        // Returns at least b as max(a - b, 0) + b; e.g. a = -50 with b = -10 gives -10, and a = 30
        // gives 30. Callers pass -offset, so results stay at or after -offset.
        return Math.max(a - b, 0) + b;
    }

    protected boolean isOverflowAllowed() {
        // computeStartWithOffset clamps to the container when this returns true; subclasses may
        // enable it.
        return false;
    }

    protected abstract boolean canShiftHorizontally();

    protected int getContainerHeight() throws Exception {
        // The container's extent serves as its height for vertical clamping.
        return getContainerWidth().getExtent();
    }

    Part getFirstNode() {
        return firstNode;
    }

    Part getLastNode() {
        return lastNode;
    }

    void setLastNode(Part value) {
        lastNode = value;
    }

    Object getSource() {
        return source;
    }

    int getImpactType() {
        // 0 marks the type as not yet classified, so a source that classifies as 0 is classified
        // again on each call.
        if (impactType == 0) {
            impactType = NodeUtil.classifyKind(source);
        }
        return impactType;
    }

    boolean isRightFloat() {
        // Impact types 3 and 4 are the end-side ones.
        return getImpactType() == 3 || getImpactType() == 4;
    }

    boolean isPending() {
        return pending;
    }

    void setPending(boolean value) {
        pending = value;
    }

    protected void markIfEligible() {
        // Only floats that are neither absolute nor left floats, and whose line's sheet defaults
        // report the layout flag, start out pending; isLeftFloat throws for impact types outside 1
        // to 4.
        if (!isAbsolute() && !isLeftFloat() &&
                firstNode.findLineAncestor().getSheet().getDefaults()
                        .getLayoutFlag(true)) {
            setPending(true);
        }
    }

    boolean isLeftFloat() {
        // Impact types 2 and 4 are the frame-based ones: their layout context is a frame and their
        // list an exclusion list.
        switch (getImpactType()) {
            case 1:
            case 3:
                return false;
            case 2:
            case 4:
                return true;
            default:
                throw new IllegalStateException("Unexpected floater impact value.");
        }
    }

    boolean isAbsolute() {
        return firstNode.isAbsoluteFloat();
    }

    boolean isOrphan() {
        // The source counts as detached when it is attributes or an image node without a parent;
        // other source types are not orphans.
        return (getSource() instanceof Attributes &&
                ((Attributes) getSource()).getParent() == null) ||
                (getSource() instanceof ImageNode &&
                        ((ImageNode) getSource()).getParent() == null);
    }

    protected void copyFrom(FloaterBase float_) {
        // A new first node replaces both nodes and drops the cached positions.
        if (this == float_) {
            return;
        }
        if (firstNode != float_.getFirstNode()) {
            firstNode = float_.getFirstNode();
            lastNode = float_.getLastNode();
            invalidate();
        }
        // With the same first node, only left floats and kind 21537 take a changed last node,
        // which also drops the caches; other floaters keep their old last node.
        if (lastNode != float_.getLastNode() &&
                (isLeftFloat() || getKind() == 21537)) {
            lastNode = float_.getLastNode();
            invalidate();
        }
    }

    Bounds3 getLayoutPosition() throws Exception {
        // The base position is computed once and the wrap ancestor recorded with it, so
        // hasWrapChanged compares against the wrap at placement.
        if (position == null) {
            position = computeBasePosition();
            cacheWrap();
        }
        return position;
    }

    long getPaddedExtent() throws Exception {
        return addFloatMargin(getLayoutPosition().toPoint());
    }

    private long addFloatMargin(long point) {
        long margin = getFloatOffset();
        // The float offset is added to the packed point component by component; a zero offset
        // returns the point unchanged.
        return Units.isZero(margin) ? point : Units.pack(
                Units.low(point) + Units.low(margin),
                Units.high(point) + Units.high(margin));
    }

    long getFloatOffset() {
        int offset = 0;
        // A left float's offset is the frame's offset plus the size of the frame's own layout
        // context; otherwise it is the saved offset, or 0 when none is saved. Only the high (y)
        // half is set.
        if (isLeftFloat()) {
            LayoutFrame frame = (LayoutFrame) getLayoutContext();
            offset = frame.getOffset() + frame.getLayoutContext().getSize();
        } else if (savedOffset != Integer.MIN_VALUE) {
            offset = savedOffset;
        }
        return Units.pack(0, offset);
    }

    int getSavedOffset() {
        return savedOffset;
    }

    void setSavedOffset(int value) {
        savedOffset = value;
    }

    boolean hasPosition() {
        return position != null;
    }

    long adjustForFloat(long point) throws Exception {
        if (isLeftFloat()) {
            // A left float's point is shifted by its layout context's current position.
            point = Units.shiftBy(point, getLayoutContext().getCurrentPosition());
        }
        return point;
    }

    Bounds3 getOuterPosition() throws Exception {
        if (outerPosition == null) {
            // Derived from the cached layout position, so both stay in step until invalidate
            // clears them.
            outerPosition = applyMargins(getLayoutPosition());
        }
        return outerPosition;
    }

    void invalidate() {
        position = null;
        outerPosition = null;
        clearStyleCache();
    }

    void clearStyleCache() {
        cachedWrap = null;
    }

    Bounds3 getCurrentPosition() throws Exception {
        return getOuterPosition();
    }

    int getLeftMargin() {
        return getParams().getLeftMargin();
    }

    int getRightMargin() {
        return getParams().getRightMargin();
    }

    Bounds3 computePosition() throws Exception {
        // Computes a margin-outset position without storing it or touching the caches.
        return applyMargins(computeBasePosition());
    }

    void assignPosition() throws Exception {
        storePosition(computeBasePosition());
    }

    protected void storePosition(Bounds3 geometry) throws Exception {
        // Sets the inner position, re-reads the wrap ancestor and recomputes the outer position in
        // one step, keeping all three consistent.
        position = geometry;
        cacheWrap();
        outerPosition = applyMargins(position);
    }

    ColumnPart getCachedWrap() {
        return cachedWrap;
    }

    private void cacheWrap() {
        // Nearest ancestor with flag 2, cast to ColumnPart; without one the cache stays null.
        cachedWrap = (ColumnPart) getFirstNode().findAncestorWithFlag(2);
    }

    boolean hasWrapChanged() {
        // Left floats, and floats placed without a wrap ancestor, report no change.
        if (isLeftFloat()) {
            return false;
        } else if (getCachedWrap() == null) {
            return false;
        }
        ColumnPart wrap = (ColumnPart) getFirstNode().findAncestorWithFlag(2);
        // True only when the current wrap is a strict outer ancestor of the cached one; the same
        // wrap or an unrelated one gives false.
        return isWrapAncestor(getCachedWrap(), wrap);
    }

    private static boolean isWrapAncestor(ColumnPart a, ColumnPart b) {
        if (b == null) {
            return false;
        }
        // The walk steps outward before comparing, so a equal to b does not match; e.g. with
        // cached C inside B, current B gives true and current C false.
        for (ColumnPart wrap_anc = a; wrap_anc != null; ) {
            wrap_anc = wrap_anc.getOuter();
            if (wrap_anc == b) {
                return true;
            }
        }
        return false;
    }

    FloatStyle getParams() {
        return params;
    }

    Group getLayoutContext() {
        // Chosen once, from the first node at first use; invalidate and copyFrom do not reset it.
        if (layoutContext == null) {
            layoutContext = selectLayoutContext();
        }
        return layoutContext;
    }

    protected long computeFallbackExtent() throws Exception {
        long result;
        // A left float uses the frame's left and right. Other floats use the horizontal origin of
        // the float container (the flag-2 ancestor for absolute floats) and that origin plus the
        // container's width.
        if (isLeftFloat()) {
            LayoutFrame frame = (LayoutFrame) getLayoutContext();
            result = Units.pack(
                    frame.getLeft(), frame.getRight());
        } else {
            Part parent = getFirstNode().isAbsoluteFloat() ?
                    getFirstNode().findAncestorWithFlag(2) :
                    getFirstNode().getFloatContainer();
            int leftMargin = Units.low(measureNode(parent));
            int rightMargin = leftMargin + parent.getWidth();
            result = Units.pack(leftMargin, rightMargin);
        }
        return result;
    }

    protected static long measureNode(Part node) throws Exception {
        return Part.translatePoint(node, 0L, 1, false, false);
    }

    void computeRelativeBounds() throws Exception {
        // Marks each node from first through last dirty with 1; if the last node is not among the
        // following siblings, the walk runs to the end of the list.
        for (Part node = getFirstNode(); node != null; node = node.getNextSibling()) {
            node.markDirty(1);
            if (node == getLastNode()) {
                break;
            }
        }
    }

    Part getReferenceNode() {
        // Kind 25604 starts from the first node's parent; inside a flag-16 ancestor, and unless
        // the impact type is 4, the node is mapped through NodeUtil.asTargetNode.
        Part node = getKind() == 25604 ?
                getFirstNode().getParent() :
                getFirstNode();
        return getImpactType() != 4 &&
                getFirstNode().findAncestorWithFlag(16) != null ?
                NodeUtil.asTargetNode(node) : node;
    }

    abstract void applyToLayout() throws Exception;

    protected abstract Bounds3 computeBasePosition() throws Exception;

    protected Bounds3 adjustPosition(Bounds3 position) throws Exception {
        // Positioner places the margin-outset rectangle and the inner one moves by the same
        // offset; e.g. outer (10, 20) placed at (10, 50) moves the inner rectangle down by 30.
        Bounds3 adjusted = applyMargins(position);
        Bounds3 next = Positioner.place(this, adjusted);
        int dx = next.getX() - adjusted.getX();
        int dy = next.getY() - adjusted.getY();
        boolean changed = dx != 0 || dy != 0;
        if (!changed) {
            return position;
        }
        position = position.translate(dx, dy);
        // After a move, only kind 21595, a ColumnBox2, is pushed down to the container's trailing
        // extent when it overflows.
        if (getKind() != 21595) {
            return position;
        }
        if (!((ColumnBox2) this).overflows(position)) {
            return position;
        }
        return new Bounds3(position.getX(), getContainerWidth().getTrailingExtent(),
                position.getWidth(), position.getHeight());
    }

    ItemList getFloatTarget() {
        ItemList list;
        switch (getImpactType()) {
            // Impact types 1 and 3 use the line's start and end floats, and 2 and 4 the frame's
            // start and end exclusions; the casts match the context selectLayoutContext chose.
            case 1:
                list = ((LayoutNode) getLayoutContext()).getStartFloats();
                break;
            case 2:
                list = ((LayoutFrame) getLayoutContext()).getStartExclusions();
                break;
            case 3:
                list = ((LayoutNode) getLayoutContext()).getEndFloats();
                break;
            case 4:
                list = ((LayoutFrame) getLayoutContext()).getEndExclusions();
                break;
            default:
                throw new IllegalStateException("Unexpected floater impact value.");
        }
        return list;
    }

    protected abstract Bounds3 applyMargins(Bounds3 rect) throws Exception;

    protected FloaterBase(Object source, FloatStyle params,
                          Part firstNode, Part lastNode) {
        this.source = source;
        this.params = params;
        this.firstNode = firstNode;
        this.lastNode = lastNode;
        impactType = 0;
        position = null;
        outerPosition = null;
    }

    protected int computeStart(int w) throws Exception {
        return computeStartWithOffset(w, 0);
    }

    protected int computeStartWithOffset(int w, int offset) throws Exception {
        // Returns the left edge of a box of width w within the aligned bounds l..r, less offset;
        // e.g. centered (mode 2) with l 0, r 600, w 200 and offset 0 gives 200.
        long bounds = getAlignedBounds();
        int r = Units.high(bounds);
        int l = Units.low(bounds);
        int result;
        if (isLeftFloat()) {
            switch (getFloatMode()) {
                case 1:
                    result = l - offset;
                    break;
                case 2:
                    result = (l + r - w) / 2 - offset;
                    break;
                case 3:
                    result = r - w - offset;
                    break;
                default:
                    result = l + params.getPadding();
                    break;
            }
            // A frame float with impact type 4 is kept at or after -offset.
            if (isRightFloat()) {
                result = boundedOffset(result, -offset);
            }
        } else {
            // cr is the width checked against the container: offset plus w.
            int cr = offset + w;
            boolean isFullWidthChild = getParams().getSpanMode() == 1;
            switch (getFloatMode()) {
                case -2:
                    // Mode -2 places the box just outside the left bound, and mode -1 at it.
                    result = l - w;
                    break;
                case -1:
                    result = l;
                    break;
                case 1: {
                    int di = l - offset;
                    // Mode 1 is clamped so the box ends inside the container width when overflow
                    // is allowed or a spanning float has wrap mode 3.
                    boolean ok = isFullWidthChild && getParams().getWrapMode() == 3;
                    if (isOverflowAllowed() || ok) {
                        di = clampToContainer(di, cr, getContainerWidth().getWidth());
                    }
                    result = boundedOffset(di, -offset);
                    break;
                }
                case 2:
                    result = (l + r - w) / 2 - offset;
                    if (getParams().getSpanMode() == 2) {
                        result = boundedOffset(result, -offset);
                    }
                    break;
                case 3: {
                    result = r - w - offset;
                    boolean ok = isFullWidthChild && getParams().getWrapMode() == 1;
                    if (isOverflowAllowed() || ok) {
                        // Mode 3 stays right-aligned but not before -offset when overflow is
                        // allowed or a spanning float has wrap mode 1.
                        result = atLeastZeroPlus(result, -offset);
                    }
                    break;
                }
                default: {
                    // Other modes start at the left bound plus the padding.
                    int di = l + params.getPadding();
                    if (isOverflowAllowed()) {
                        di = clampToContainer(di, cr, getContainerWidth().getWidth());
                    }
                    result = boundedOffset(di, -offset);
                    break;
                }
            }
        }
        return result;
    }

    protected int getFloatMode() {
        // Wrap modes 1 and 3 are exchanged for spanning (span mode 1) line floats. Mode 4 gives 1
        // on a right-side container and 3 otherwise, and mode 5 the reverse; other modes pass
        // through.
        int result = getParams().getWrapMode();
        switch (result) {
            case 1:
                result = isLeftFloat() || getParams().getSpanMode() != 1 ?
                        result :
                        3;
                break;
            case 3:
                result = isLeftFloat() || getParams().getSpanMode() != 1 ?
                        result :
                        1;
                break;
            case 4:
                result = getContainerWidth().isRightSide() ?
                        1 :
                        3;
                break;
            case 5:
                result = getContainerWidth().isRightSide() ?
                        3 :
                        1;
                break;
        }
        return result;
    }

    private static int clampToContainer(int value, int width, int containerWidth) {
        // Pulls a value back so value plus width fits; e.g. value 550, width 100 and container 600
        // give 500, while a fitting value is kept.
        return value + width > containerWidth ? containerWidth - width : value;
    }

    protected LayoutNode getContainerWidth() {
        // Nearest flag-1 ancestor as a LayoutNode; callers read its width, extent, sheet and side.
        return (LayoutNode) getFirstNode().findAncestorWithFlag(1);
    }

    long getAlignedBounds() throws Exception {
        // Span modes 6 and 7 are exchanged on a container that is not right side; 7 pairs with 4
        // and 6 with 5 below.
        int mode = params.getSpanMode();
        LayoutNode container = getContainerWidth();
        if (mode == 7 && !container.isRightSide()) {
            mode = 6;
        } else if (mode == 6 && !container.isRightSide()) {
            mode = 7;
        }
        int result_l;
        int result_r;
        // Frame floats take their bounds from the frame: its left and right, its full width, the
        // image position (mode 3), the part before its left, or the part after its right.
        if (isLeftFloat()) {
            LayoutFrame frame = (LayoutFrame) getLayoutContext();

            switch (mode) {
                case 0:
                    result_l = frame.getLeft();
                    result_r = frame.getRight();
                    break;
                case 1:
                    result_l = 0;
                    result_r = frame.getWidth();
                    break;
                case 3:
                    result_l = ((ImageBox) this).cacheWrap();
                    result_r = result_l;
                    break;
                case 4:
                case 7:
                    result_l = 0;
                    result_r = frame.getLeft();
                    break;
                case 5:
                case 6:
                    result_l = frame.getRight();
                    result_r = frame.getWidth();
                    break;
                default:
                    return computeFallbackExtent();
            }
        } else {
            // A spanning line float becomes mode 4 or 5 for wrap mode 1 or 3; other wrap modes
            // keep mode 1.
            if (mode == 1) {
                switch (getParams().getWrapMode()) {
                    case 1:
                        mode = 4;
                        break;
                    case 3:
                        mode = 5;
                        break;
                }
            }

            Sheet sheet = container.getSheet();
            // Absolute floats of kinds other than 25604 measure against their attributes' section
            // instead of the container's sheet.
            if (getKind() != 25604 && getFirstNode().isAbsoluteFloat()) {
                sheet = getFirstNode().getAttributes().getSection();
            }

            long span = sheet.getSpan(container.isRightSide());

            // The span's low half is the left bound and its high half the right; mode 1 runs from
            // 0 to the sheet baseline, modes 4 and 7 cover the area before the span, and modes 5
            // and 6 run from the span's end to the baseline.
            switch (mode) {
                case 0:
                    result_l = Units.low(span);
                    result_r = Units.high(span);
                    break;
                case 1:
                    result_l = 0;
                    result_r = sheet.getDefaults().getBaseline();
                    break;
                case 3:
                    result_l = Units.low(measureNode(((ImageNode) getSource())));
                    result_r = result_l;
                    break;
                case 4:
                case 7:
                    result_l = 0;
                    result_r = Units.low(span);
                    break;
                case 5:
                case 6:
                    result_l = Units.high(span);
                    result_r = sheet.getDefaults().getBaseline();
                    break;
                default:
                    return computeFallbackExtent();
            }
        }
        return Units.pack(result_l, result_r);
    }

    protected int computeEnd(int h) throws Exception {
        return computeEndWithOffset(h, 0);
    }

    protected int computeEndWithOffset(int h, int offset) throws Exception {
        // Vertical counterpart of computeStartWithOffset: l..r is the band from
        // computeRelativeBoundsValue and h the height.
        long bounds = computeRelativeBoundsValue();
        int l = Units.low(bounds);
        int r = Units.high(bounds);
        int mode = params.getVerticalAlign();
        // Frame floats with any alignment other than 0 or -1 are top-aligned.
        if (isLeftFloat() && mode != 0 && mode != -1) {
            mode = 1;
        }
        int result;
        switch (mode) {
            case 1:
            case 4:
                result = l - offset;
                break;
            case 2:
                // e.g. a band of 100..500 and h 200 give 200 when centered.
                result = (l + r - h) / 2 - offset;
                break;
            case 3:
            case 5:
                result = r - h - offset;
                break;
            default:
                result = l + params.getVerticalPadding();
                // The default is the band top plus the vertical padding. A frame with overflow
                // mode 0 lets adjustOffset move it, and a line float that can shift is clamped so
                // that h plus offset fits the container's extent.
                if (isLeftFloat()) {
                    if (((LayoutFrame) getLayoutContext()).getFrame().getOverflowMode() == 0) {
                        result = adjustOffset(result, h);
                    }
                } else if (canShiftHorizontally()) {
                    result = clampToContainer(result, h + offset,
                            getContainerHeight());
                }
                result = boundedOffset(result, -offset);
                break;
        }
        return result;
    }

    boolean forcesNewLine() {
        return false;
    }

    private long computeRelativeBoundsValue() throws Exception {
        int l;
        int r;
        // Frame floats use a single point: the flag-16 frame's top for most height modes, the
        // image's vertical offset for mode 3, and the content offset otherwise.
        if (isLeftFloat()) {
            LayoutFrame frame = (LayoutFrame) getFirstNode().findAncestorWithFlag(16);
            switch (params.getHeightMode()) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 6:
                case 7:
                    l = frame.getTop();
                    r = l;
                    break;
                case 3:
                    l = ((ImageBox) this).computeVerticalOffset();
                    r = l;
                    break;
                default:
                    l = computeContentOffset();
                    r = l;
                    break;

            }
        } else {
            int mode = params.getHeightMode();
            LayoutNode container = (LayoutNode) getFirstNode().findAncestorWithFlag(1);
            // On a container that is not right side, height modes 6 and 7 act as 5.
            if (!container.isRightSide()) {
                switch (mode) {
                    case 6:
                    case 7:
                        mode = 5;
                        break;
                }
            }
            long lr = getBoundsX();
            int start = Units.low(lr);
            int end = Units.high(lr);

            switch (mode) {
                case 0:
                    l = start;
                    r = end;
                    break;
                case 1:
                    // Mode 1 covers the whole container; for vertical alignment 4 and 5 it stops
                    // half the top inset from the top and half the bottom inset from the bottom,
                    // e.g. extent 1000 with insets 80 and 60 gives 40..970.
                    if (params.getVerticalAlign() != 4 &&
                            params.getVerticalAlign() != 5) {
                        l = 0;
                        r = container.getExtent();
                    } else {
                        l = container.getSheet().getDefaults().getTopInset() / 2;
                        r = container.getExtent() -
                                getFirstNode().findLineAncestor().getSheet().getDefaults().getBottomInset() / 2;
                    }
                    break;
                case 3:
                    // Mode 3 takes the image's box node offset plus the vertical origin of that
                    // node's parent.
                    BoxNode blockBox = ((ImageNode) getSource()).getBoxNode();
                    l = NodeUtil.offsetOf(blockBox) +
                            Units.high(measureNode(blockBox.getParent()));
                    r = l;
                    break;
                case 4:
                case 6:
                case 7:
                    l = 0;
                    r = start;
                    break;
                case 5:
                    l = end;
                    r = container.getExtent();
                    break;
                default:
                    // For kind 25604 with a flow-box ancestor, the walk climbs past flow boxes
                    // whose parent has type 16, then spans that block from its top to its top plus
                    // its extent.
                    if (getKind() == 25604) {
                        FlowBox block = (FlowBox) getFirstNode().findAncestorWithFlag(8);
                        if (block != null) {
                            while (block.getParent().getType() == 16) {
                                block = (FlowBox) block.getParent().findAncestorWithFlag(8);
                            }
                            l = Units.high(measureNode(block));
                            r = l + block.getExtent();
                        } else {
                            l = computeContentOffset();
                            r = l;
                        }
                    } else {
                        l = computeContentOffset();
                        r = l;
                    }
            }
        }
        return Units.pack(l, r);
    }

    private long getBoundsX() throws Exception {
        // Starts from the container's start and end limits; an absolute section other than the
        // container's sheet narrows them to its content left and to the container extent less the
        // section's absolute right inset.
        LayoutNode container = getContainerWidth();
        int l = container.getStartLimit();
        int r = container.getEndLimit();
        Sheet sheet = container.getSheet();
        Sheet anc = getFirstNode().getAttributes().getSection();
        boolean ancAbs = anc != null && anc.getStyle().isAbsolute() &&
                sheet != anc;
        if (ancAbs) {
            Sheet ancSheet = anc;
            int l1 = ancSheet.getContentLeft();
            if (l < l1) {
                l = l1;
            }
            int r1 = container.getExtent() - Math.abs(ancSheet.getDefaults().getRightInset());
            if (r1 < r) {
                r = r1;
            }
        }

        // For kinds other than 25604 both limits are replaced from the section or sheet insets, so
        // the narrowing above only matters for kind 25604.
        if (getKind() != 25604) {
            l = ancAbs ? anc.getDefaults().getLeftInset() : sheet.getContentLeft();
            int right = ancAbs ?
                    anc.getDefaults().getRightInset() :
                    sheet.getDefaults().getRightInset();
            r = container.getExtent() - right;
        }
        return Units.pack(l, r);
    }

    private Group selectLayoutContext() {
        return isLeftFloat() ? getFirstNode().findFrameAncestor() :
                getFirstNode().findLineAncestor();
    }

    protected int adjustOffset(int left, int offset) throws Exception {
        // Hook for frame floats with overflow mode 0; here it returns the top unchanged.
        return left;
    }


    /**
     * Set and read only through setMoved and isMoved.
     */
    private boolean moved;

    /** Whether the float takes the whole line (ImageBox overrides). */
    boolean spansLine() {
        return false;
    }

    /** The first and last parts the float covers (Arranger). */
    Part getFirstPart() {
        return getFirstNode();
    }

    Part getLastPart() {
        return getLastNode();
    }

    // Names the exclusion list (ExclusionList), PartSplitter, Positioner and Box use.
    /** The area text keeps out of: the position with the float's margins. */
    RelRect getRegion() throws Exception {
        return new RelRect(getOuterPosition().getBounds());
    }

    /** The float's own box, without margins. */
    Bounds3 getExtent() throws Exception {
        return getLayoutPosition();
    }

    Bounds3 getBounds() throws Exception {
        return getLayoutPosition();
    }

    boolean hasBounds() {
        return hasPosition();
    }

    FloatStyle getWrap() {
        return getParams();
    }

    FloatStyle getPlacement() {
        return getParams();
    }

    /**
     * The distance text keeps from the float (its left one, FloatStyle.getLeftMargin); the padding
     * field holds the float's x offset.
     */
    int getMargin() {
        return getLeftMargin();
    }

    /** A float whose anchor left the tree. */
    boolean isDetached() {
        return isOrphan();
    }

    boolean isDeferred() {
        return isPending();
    }

    /** The impact type: 3 and 4 are the end floats of a line and of a frame. */
    int getState() {
        return getImpactType();
    }

    Part getAnchor() {
        return getFirstNode();
    }

    Part getAnchorInfo() {
        return getFirstNode();
    }

    Object getAnchorObject() {
        return getSource();
    }

    Group getOwnerGroup() {
        return getLayoutContext();
    }

    boolean needsDetach() {
        return hasWrapChanged();
    }

    boolean isBoxModified() {
        // True until a position is cached, and again after invalidate or reset.
        return !hasPosition();
    }

    void reset() {
        invalidate();
    }

    void setMoved(boolean value) {
        moved = value;
    }

    boolean isMoved() {
        return moved;
    }

    int getFixedOffset() {
        return getSavedOffset();
    }

    /**
     * The floater's place relative to where its anchored picture is drawn from: ShapeLayoutNode.getOffset
     * adds it to the picture's place in its line (FormFieldNode.getPosition: its margin top and baseline,
     * less its height, PageLayouter.drawText) and adds the picture's width to its y.
     */
    long getAnchorPoint() throws Exception {
        LayoutBox box = (LayoutBox) getFirstNode();
        long line = measureNode(box.getParent());
        // Before PartCollector.placeFloater places the floater (a group's or text box's story draws it,
        // ColumnGridCursor, before its line has a top) the place is worked out but not kept.
        Bounds3 position = hasPosition() ? getLayoutPosition() : computeBasePosition();
        return Units.pack(position.getX() - Units.low(line) - box.getMarginTop(),
                position.getY() - Units.high(line) - box.getContainerWidth() + box.getTrailingSpace() - box.getTextExtent());
    }

    boolean isFloating() {
        return isSimpleFloat();
    }

    boolean isInFlow() {
        return !isAbsolute();
    }

    void moveBy(int delta) throws Exception {
        // Moves the cached position by delta along y and refreshes the outer position and the
        // wrap; e.g. y 300 with delta -40 gives 260. A base position is computed first when none
        // is cached.
        storePosition(getLayoutPosition().translate(0, delta));
    }

    private Object source;
    private Part firstNode;
    private Part lastNode;
    private FloatStyle params;
    private Group layoutContext;
    /**
     * 0 until getImpactType classifies the source.
     */
    private int impactType;
    /**
     * Cached results of computeBasePosition and applyMargins, cleared together by invalidate.
     */
    private Bounds3 position;
    private Bounds3 outerPosition;
    /**
     * Integer.MIN_VALUE means no saved offset, and getFloatOffset then uses 0.
     */
    private int savedOffset = Integer.MIN_VALUE;
    private boolean pending;
    private ColumnPart cachedWrap;

    /** Same as getKind: the box kind of the floater. */
    int getType() {
        return getKind();
    }

    /** The floater of a box (same as createFromSource). */
    static FloaterBase forBox(LayoutBox box) throws Exception {
        return createFromSource(box);
    }

    /** A point of the floater's frame in page coordinates (Part.translatePoint up to the page). */
    long toPagePoint(long point) throws Exception {
        return Part.translatePoint(getLayoutContext(), point, 1, false, false);
    }
}
