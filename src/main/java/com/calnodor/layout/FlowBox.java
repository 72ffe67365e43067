package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Drawable;
import app.stream.Group;
import app.stream.Matrix;

/**
 * Flow box of a block container, flag 8. Width and margin caches use Integer.MIN_VALUE to mean
 * "not computed". fitsOnLineState uses 0 for unknown, 1 for fits and -1 for does not fit.
 */
class FlowBox extends Box {
    private boolean placed;

    private int paddingStart = Integer.MIN_VALUE;
    private int minWidthCache = Integer.MIN_VALUE;
    private int fitsOnLineState;
    private int maxContentWidth = Integer.MIN_VALUE;
    private int minContentWidth = Integer.MIN_VALUE;
    // inset values
    private int paddingEnd = Integer.MIN_VALUE;
    private int marginStart = Integer.MIN_VALUE;
    private int marginEnd = Integer.MIN_VALUE;
    private int marginEndCache = Integer.MIN_VALUE;

    @Override
    int getFlags() {
        return 8;
    }

    // The source of a flow box is the attribute element it is laid out for.
    Object getSource() {
        return getLayoutContext();
    }

    @Override
    Drawable getApsProperty() throws Exception {
        // The drawable is built once and then cached in the superclass.
        if (null == super.getApsProperty()) {
            Group c = ShapeConverter.buildGroup(this, false);
            // shift the group vertically by the offset
            if (getOffset() != 0) {
                if (c.getTransform() == null) {
                    c.setTransform(new Matrix());
                }
                // The offset is converted to points and applied as a vertical translation. A
                // missing transform is created first.
                c.getTransform().translate(0.0F, Codes.toPoints(getOffset()), 1);
            }
            super.setApsProperty(c);
        }
        return super.getApsProperty();
    }

    /** The row's own height: its tallest cell (FrameMetrics.computeOffsetFor takes the row format's height as a minimum of it). */
    @Override
    int getTrailingSpace() throws Exception {
        return ElementWidth.maxSiblingExtent(this);
    }

    @Override
    int getNextHeight() throws Exception {
        // A box that fits on one line reports 0. Otherwise it reports the preferred width.
        return fitsOnLine() ? 0 : ElementWidth.computeInset(this);
    }

    /** A row's extent down its column is its height (LayoutUtils.computeOffsetStart stacks the line after it). */
    @Override
    int getExtent() throws Exception {
        return getHeight();
    }

    @Override
    int getWrapHeight() throws Exception {
        return fitsOnLine() ? 0 : ElementWidth.maxSiblingExtent(this);
    }

    @Override
    boolean canSplitAt(com.calnodor.layout.Group point) throws Exception {
        if (!super.canSplitAt(point)) {
            return false;
        }
        // Boxes under a parent with flag 16 never split.
        if (getParentBox().getFlags() == 16) {
            return false;
        }
        return ChainFinder.findChain(getLayoutContext()).getStyle().isBreakable();
    }

    BlockContainer getBlock() {
        return (BlockContainer) getLayoutContext();
    }

    @Override
    int getWidthInfo() throws Exception {
        return getMaxWidthCached();
    }

    /** A floating table's row box: its float's margin overrides the spacing before it. */
    boolean hasSpacingOverride() {
        return getAnchor() != null;
    }

    /** The float a floating table's row box carries (same as getAttrs), null for a table in the flow. */
    FloaterBase getAnchor() {
        return getAttrs();
    }

    /** The row's overflow mode (its row format, LineStyle), which FloaterBase tests for a left float's frame. */
    int getOverflowMode() {
        return getBlock().getLineStyle().getOverflowMode();
    }

    /** The document settings the row alignment reads (same as its table's). */
    DocumentStyle getSettings() {
        return getBlock().getOwnerContext().getSettings();
    }

    /**
     * A row of a table nested in a cell is aligned between its cell's edges (its own row
     * alignment); a top-level table's rows take the offsets computed for the whole table.
     */
    boolean isAlignedInParent() {
        return getBlock().getOwnerContext().isRootBox();
    }

    LayoutFrame getFirstChild() {
        return (LayoutFrame) getFirst();
    }

    /** Same as getFirstChild: the first frame of this flow box. */
    LayoutFrame getFirstFrame() {
        return getFirstChild();
    }

    LayoutFrame getLastChild() {
        return (LayoutFrame) getLast();
    }

    LayoutFrame getLastFrame() {
        return getLastChild();
    }

    /** The line (LayoutNode, flag 1) this box is laid out on. */
    LayoutNode getEnclosingLine() {
        return findLineAncestor();
    }

    boolean isPlaced() {
        return placed;
    }

    void setPlaced(boolean value) {
        placed = value;
    }

    // An empty run is a flow box with no parts (as hasParts reads isEmpty; BoxNode.isEmptyRun is the box-node form).
    boolean isEmptyRun() {
        return isEmpty();
    }

    boolean hasParts() {
        return !isEmpty();
    }

    FlowBox getPreviousBox() {
        return (FlowBox) nextSibling;
    }

    /**
     * Check whether all frames of this group are empty.
     */
    boolean hasNoVisibleChildren() {
        for (LayoutFrame frame = getFirstChild();; frame = (LayoutFrame) frame.getNextSibling()) {
            if (null == frame) {
                break;
            }
            if (!frame.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    FlowBox getFirstBoxInGroup() {
        FlowBox first = this;
        Part previous = null;
        // Walks back while the previous sibling is a flow box with the same parent node, so the
        // result is the head of this run.
        for (Part part = this;;) {
            previous = part.getPrevSibling();
            if (previous == null) {
                break;
            }
            if (previous.getFlags() != 8) {
                break;
            }
            if (previous.getOwnerLayout().getParentNode() != getLayoutContext().getParentNode()) {
                break;
            }
            first = (FlowBox) previous;
            part = previous;
        }
        return first;
    }

    /**
     * Next sibling flow box under the same parent node, if any.
     */
    FlowBox getNextBoxInGroup() {
        Part next = getNextSibling();
        return next != null && next.getFlags() == 8 && next.getOwnerLayout().getParentNode() == getLayoutContext().getParentNode()
            ? (FlowBox) next : null;
    }

    /** A row is the final one of its chain when no row of the same table follows it in its column. */
    @Override
    LineInfo getLineInfo() throws Exception {
        return new LineInfo(getNextBoxInGroup() == null);
    }

    // cached on first use
    int getMinWidthCached() throws Exception {
        if (Integer.MIN_VALUE == minWidthCache) {
            minWidthCache = ElementWidth.maxChildExtent(this, false, true);
        }
        return minWidthCache;
    }

    /**
     * paddingStart holds the cached max width (measureWidth with the first flag true), not a
     * padding.
     */
    int getMaxWidthCached() throws Exception {
        if (Integer.MIN_VALUE == paddingStart) {
            paddingStart = ElementWidth.maxChildExtent(this, true, true);
        }
        return paddingStart;
    }

    void invalidateWidths() {
        // Only the two measured widths are cleared. Content widths and margins stay cached.
        paddingStart = minWidthCache = Integer.MIN_VALUE;
    }

    /**
     * Any change of position clears the fits-on-line state so it is computed again. Right-edge
     * frames also move their partner to their span end.
     */
    void setPosition(int ten) throws Exception {
        resetFitsOnLine();
        setTop(ten);
        for (LayoutFrame frame = getFirstChild();; frame = (LayoutFrame) frame.getNextSibling()) {
            if (null == frame) {
                break;
            }
            frame.setTop(ten);
            if (frame.isRightEdge()) {
                LayoutFrame next = Arranger.findPrevLine(frame, false);
                if (next != null) {
                    next.setTop(FrameMetrics.computeSpan(frame, true));
                }
            }
        }
    }

    void updateBaseline() throws Exception {
        setPosition(ElementWidth.boxOffset(this));
    }

    int computeContentWidth() {
        int rr;
        if (maxContentWidth == Integer.MIN_VALUE) {
            computeMaxWidths();
        }
        // Inline blocks use the min content width (the table's top border) in the table's first
        // row and the max content width (the border between rows) in the others. Otherwise the
        // first child, when there are visible rows and the block is not detached, takes its top
        // (the same two widths) and at least the margin start of the last row's first box. Later
        // siblings take at least the previous sibling's margin start.
        if (getBlock().isInline()) {
            rr = getBlock().getPreviousBlock() == null ? minContentWidth : maxContentWidth;
        } else if (isFirstChild() || !(getPrevSibling() instanceof FlowBox)) {
            // (A table's first row also follows a line of its text column.)
            boolean split = getBlock().getStyle().isDetached();
            if ((getBlock().getLayout().hasVisibleRows() && !split)) {
                FlowBox firstFlow = getBlock()
                    .getLayout()
                    .lastRow().getFirstBox();
                rr = Math.max(getBlock().getPreviousBlock() == null ? minContentWidth : maxContentWidth, firstFlow.getMarginStart());
            } else {
                rr = this.minContentWidth;
            }
        } else {
            FlowBox firstFlow = (FlowBox) getPrevSibling();
            rr = Math.max(maxContentWidth, firstFlow.getMarginStart());
        }
        return rr;
    }

    /** The row's top (computeContentWidth): FrameMetrics takes it off an exact row height and adds it to a merged cell's. */
    @Override
    int getContentWidth() {
        return computeContentWidth();
    }

    /** The horizontal margins (Arranger subtracts it from the width limit). */
    int getPadding() {
        return getMarginTotal();
    }

    int getMarginTotal() {
        return getMarginStart() + getMarginEnd();
    }

    int getMarginStart() {
        if (Integer.MIN_VALUE == marginStart) {
            computeMarginWidths();
        }
        // Left-aligned boxes take their margins from the inner-edge set, and others from the
        // outer-edge set. Both sets are filled together by computeMarginWidths.
        return isLeftAligned() ? marginEndCache : marginStart;
    }

    int getMarginEnd() {
        if (Integer.MIN_VALUE == paddingEnd) {
            computeMarginWidths();
        }
        return isLeftAligned() ? marginEnd : paddingEnd;
    }

    boolean isBlockLike() {
        return isFirstChild() || isLastInLine();
    }

    boolean isLeftAligned() {
        return isLastChild() || getLayoutContext().isSplit();
    }

    /**
     * The last row box of its table in this group (page or column): Borders.resolveSide gives a
     * cell there its bottom border (side 0). First and last are named crossed here, as in isLastInLine.
     */
    boolean isFirstLine() {
        return getNextBoxInGroup() == null;
    }

    /** The first row box of its table in this group: Borders.resolveSide gives a cell there its top border (side 3). */
    boolean isLastLine() {
        return getFirstBoxInGroup() == this;
    }

    /** The box goes on from a part of its row before it (prevSibling links the part before, see prevBox). */
    boolean hasContinuation() {
        return prevSibling != null;
    }

    /** The row ends in this box: it goes on in no next flow box. */
    boolean isWrapped() {
        return getNextBoxInGroup() == null;
    }

    /** The box's row is the table's last row. */
    boolean isTerminal() {
        return getBlock().getNextRow() == null;
    }

    boolean isLastInLine() {
        return this == getBlock().getLayout().getFirstRow().getFirstBox();
    }

    boolean isFloatingBox() {
        // The first row of a group of the table's own: a floating table's rows in the text column
        // (PartCollector, ColumnBox2) are drawn there in their place.
        return isFirstChild() && !(getParent() instanceof ColumnPart) && !getBlock().isInline()
            && getBlock().getLayout().hasVisibleRows()
            && !getBlock().getStyle().isDetached();
    }

    boolean fitsOnLine() throws Exception {
        if (0 == fitsOnLineState) {
            fitsOnLineState = computeFitsOnLine()
                // 0 means not computed yet
                ? 1 : -1;
        }
        return fitsOnLineState > 0;
    }

    @Override
    boolean usesBlockLayout() {
        return ((BlockContainer) getLayoutContext()).isBlockFlow();
    }

    @Override
    Box prevBox() {
        // An explicit link wins (the parts of a row are linked as lines are: prevSibling is the
        // part before). Otherwise the box is found through the previous attributes, then
        // the parent's, and then through the nearest non-empty chain before the grandparent.
        if (null != prevSibling) {
            return (Box) prevSibling;
        }
        Attributes attrs = getLayoutContext().getPrevAttrs();
        if (attrs == null) {
            attrs = getLayoutContext().getParentNode().getPrevAttrs();
        }
        if (
            attrs == null
                && getSource() instanceof ElementNode
                && getLayoutContext().getParentNode().getParentNode() instanceof Siblings
                && getLayoutContext().getParentNode().getParentNode().getPrevAttrs() != null) {
            // skip empty chains before the enclosing node
            Chain enclosing;
            // The empty loop body is on purpose: the loop only skips empty chains.
            for (enclosing = (Chain) getLayoutContext().getParentNode().getParentNode().getPrevAttrs();
                 enclosing != null && enclosing.isEmpty();
                 enclosing = (Chain) enclosing.getPrevAttrs()) {
            }
            if (enclosing != null) {
                attrs = enclosing.getHead();
            }
        }
        if (attrs != null) {
            switch (attrs.getKind()) {
                case 4: {
                    Chain container = (Chain) attrs;
                    return container.getTail() == null ? null : (Box) container.getTail().getHeadPart();
                }
                case 8:
                case 32: {
                    return (Box) attrs.getHeadPart();
                }
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    Box nextBox() {
        // This mirrors getPrevBox, taking the tail part in place of the head.
        if (null != nextSibling) {
            return (Box) nextSibling;
        }
        Attributes attrs = getLayoutContext().getNextAttrs();
        if (attrs == null) {
            attrs = getLayoutContext().getParentNode().getNextAttrs();
        }
        if (
            attrs == null && getSource() instanceof ElementNode
                && getLayoutContext().getParentNode().getParentNode() instanceof Siblings
                && getLayoutContext().getParentNode().getParentNode().getNextAttrs() != null) {
            // skip empty chains after the enclosing node
            Chain enclosing;
            for (enclosing = (Chain) getLayoutContext().getParentNode().getParentNode().getNextAttrs();
                 enclosing != null && enclosing.isEmpty();
                 enclosing = (Chain) enclosing.getNextAttrs()) {
            }
            if (enclosing != null) {
                attrs = enclosing.getTail();
            }
        }
        if (null != attrs) {
            switch (attrs.getKind()) {
                case 4: {
                    Chain container = (Chain) attrs;
                    return (Box) (null != container.getHead() ? container.getHead().getTailPart() : null);
                }
                case 8:
                case 32: {
                    return (Box) attrs.getTailPart();
                }
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    boolean isAtLineStart() throws Exception {
        if (getAnchor() != null) {
            return false;
        }
        FlowBox siblingBox = getBlock().getFirstBox();
        if (!getBlock().isSplit()) {
            LayoutNode line = getEnclosingLine();
            // go back to the box on the same enclosing line
            for (;;) {
                if (siblingBox.getEnclosingLine() == line) {
                    break;
                }
                siblingBox = siblingBox.getPreviousBox();
            }
        }
        LayoutFrame frame = siblingBox.getFirstChild();
        for (;;) {
            if (frame == null) {
                break;
            }
            if (!frame.isEmpty()) {
                break;
            }
            frame = (LayoutFrame) frame.getNextSibling();
        }
        if (null == frame) {
            return false;
        }
        Box first = frame.getFirstItem();
        return first.isAtLineStart();
    }

    private void resetFitsOnLine() {
        fitsOnLineState = 0;
    }

    private boolean computeFitsOnLine() throws Exception {
        boolean inlineFlag = getBlock().getStyle().hasInlineFlag();
        for (LayoutFrame frame = getFirstChild();; frame = (LayoutFrame) frame.getNextSibling()) {
            if (null == frame) {
                break;
            }
            if (frame.endsLine()) {
                break;
            }
            LayoutFrame frame2 = frame;
            switch (frame.getLayoutContext().getPosition()) {
                case 2:
                case 3: {
                    // Span types 2 and 3 are checked through their partner frame.
                    frame2 = Arranger.findPrevLine(frame, false);
                    break;
                }
                default:
                    break;
            }
            // every non-empty frame must hold a single box node
            if (!frame2.isEmpty()) {
                if (frame2.getFirst() != frame2.getLast()) {
                    return false;
                }
                if (frame2.getFirst().getFlags() != 32) {
                    return false;
                }
                BoxNode node = (BoxNode) frame2.getFirst();
                // An outer block, or a node with empty typeset, passes without the content test.
                boolean textImage = node.isOuterBlock() || node.getTypeset().isEmpty();
                if (!textImage && !hasPlainContent(node, inlineFlag)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasPlainContent(BoxNode node, boolean inlineFlag)
            throws Exception {
        if (!inlineFlag) {
            return false;
        }
        if (node.getBorderStyle().isDouble()) {
            return false;
        }
        boolean plainContent = true;
        // A node with no marks that can't be ignored counts as plain content.
        for (LayoutBox mark = node.getFirstMark();; mark = mark.getNextMark()) {
            if (null == mark) {
                break;
            }
            if (mark.isIgnorable()) {
                continue;
            }
            // decided by the first mark that is not ignorable
            plainContent = mark.getRole() == 21577
                && mark.getDescriptor().isInlineFlow()
            ;
            break;
        }
        return plainContent;
    }

    private void computeMaxWidths() {
        // Both widths start at 0, so a block with no lines gives 0 and not the sentinel.
        int mw = minContentWidth = 0;
        int side3Width = getBlock().getLineStyle().getFill().getSide(3).getPixelSize();
        int side4Width = getBlock().getLineStyle().getFill().getSide(4).getPixelSize();
        // Only lines before the first flowing line count. An invisible side-3 border swaps both
        // edges for the line's measured edge width.
        for (LayoutContext line = getBlock().getFirstContext();; line = line.getNextContext()) {
            if (null == line) {
                break;
            }
            if (line.isFlowing()) {
                break;
            }
            int edge = side4Width;
            int innerEdge = side3Width;
            {
                Border m = line.getBox().getBorders().getSide(3);
                boolean empty = m != null && !m.isVisible();
                if (empty) {
                    edge = innerEdge = FrameMetrics.getEdgeWidth(line, 3);
                }
            }
            int width = line.getBox().getWidth();
            mw = Math.max(mw, width + edge);
            minContentWidth = Math.max(minContentWidth, width + innerEdge);
        }
        maxContentWidth = mw;
    }

    private void computeMarginWidths() {
        paddingEnd = 0;
        marginStart = 0;
        marginEnd = 0;
        marginEndCache = 0;
        int mw = 0;
        int mw3 = 0;
        int side0Width = getBlock().getLineStyle().getFill().getSide(0).getPixelSize();
        int side4Width = getBlock().getLineStyle().getFill().getSide(4).getPixelSize();
        for (LayoutContext line = getBlock().getFirstContext();; line = line.getNextContext()) {
            if (null == line) {
                break;
            }
            if (line.isFlowing()) {
                break;
            }
            Border m = line.getBox().getBorders().getSide(0);
            int edge = side4Width;
            int innerEdge = side0Width;
            {
                boolean empty = m != null && !m.isVisible();
                if (empty) {
                    edge = innerEdge = FrameMetrics.getEdgeWidth(line, 0);
                }
            }
            // Indent plus edge gives the full start width. Subtracting the largest edge (floored
            // at 0) leaves the end margin. For example, an indent of 20 with an edge of 4 and a
            // max edge of 4 gives 20.
            mw = Math.max(mw, line.getBox().getIndent() + innerEdge);
            mw3 = Math.max(mw3, line.getBox().getIndent() + edge);
            marginEndCache = Math.max(marginEndCache, innerEdge);
            marginStart = Math.max(marginStart, edge);
        }
        marginEnd = Math.max(0, mw - marginEndCache);
        paddingEnd = Math.max(0, mw3 - marginStart);
    }

    /** Applies the layout bounds to each frame (cell) of the row (LayoutFrame.applyLayoutBounds per frame). */
    void applyLayoutBounds(boolean bulletBox) throws Exception {
        for (LayoutFrame frame = getFirstChild(); frame != null; frame = (LayoutFrame) frame.getNextSibling()) {
            frame.applyLayoutBounds(bulletBox);
        }
    }
}
