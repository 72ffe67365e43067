/*
 * Static helpers that size and place one line box. positionBox sets its x (ascent), y (descent)
 * and width (left margin). layoutChildren packs the child boxes, reorders them visually, computes
 * the vertical metrics and order through computeBoxSizes, and may then override the y.
 * computeExtents packs the space before and after into one long, and needsAbsoluteOffset and
 * isFixedPosition decide whether each one applies. FloatPlacer uses computeRelativeOffset for a
 * segment's start.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.MathUtil;
import app.stream.PackedInts;

class LayoutUtils {

    /**
     * Used in place of a negative space value by the defaultValue method.
     */
    private static int defaultValue = Codes.unitsFor(14);
    /**
     * Pairs built with PackedInts.pack, read only by MathUtil.interpolate in mode 1 of
     * applyMarginAdjust.
     */
    private static long[] spacingTable = new long[]{ PackedInts.pack(12000, 0), PackedInts.pack(13000, -1000), PackedInts.pack(14000, -1500), PackedInts.pack(15000, -2000), PackedInts.pack(16000, -3200), PackedInts.pack(17000, -4200), PackedInts.pack(18000, -5000), PackedInts.pack(19000, -6000), PackedInts.pack(20000, -6500), PackedInts.pack(21000, -7300), PackedInts.pack(22000, -8000), PackedInts.pack(23000, -9000), PackedInts.pack(30000, -14500), PackedInts.pack(32000, -16000), PackedInts.pack(34000, -19000), PackedInts.pack(38000, -20500), PackedInts.pack(40000, -22200), PackedInts.pack(50000, -30500) };

    /**
     * An empty line spans the content box. A continuation starts where the last leaf of the
     * previous line ends, at the same y. Any other line starts at the relative offset and at
     * computeOffsetStart's y. A reversed line then takes its x from FrameSpacing.
     */
    static void positionBox(BoxNode b) throws Exception {
        if (b.isEmptyLine()) {
            b.setAscent(0);
            b.setDescent(b.getParent().getContentTop());
            b.setLeftMargin(b.getParent().getContentWidth());
        } else if (b.isContinuation()) {
            BoxNode p = b.getPreviousLine();
            b.setAscent(p.getAscent() + p.getLastLeaf().getLeadingExtent());
            b.setDescent(p.getDescent());
            b.setLeftMargin(computeAvailableSpace(b, b.getAscent()));
        } else {
            b.setAscent(computeRelativeOffset(b));
            b.setDescent(computeOffsetStart(b));
            b.setLeftMargin(computeAvailableSpace(b, b.getAscent()));
        }

        if (b.isReversed()) {
            b.setAscent(FrameSpacing.adjustX(b));
        }
    }

    
    /**
     * Packing comes first so placeVisual can reorder it, and computeBoxSizes fills in the metrics
     * that applyMarginAdjust reads before it may replace the descent.
     */
    static void layoutChildren(BoxNode b) throws Exception 
	{
        if (b.isReversed()) 
		{
            layoutReversed(b);
        } 
		else 
		{
            layoutBlockChildren(b);
        }
        placeVisual(b);

        computeBoxSizes(b);
        applyMarginAdjust(b);
    }
	
	private static void applyMarginAdjust(BoxNode b) throws Exception 
	{
        DocumentFormat props = b.getTypeset().getStyle();
        Borders border = props.getBorders();
		// This applies only under grid snap, to the first box in its area in a parent of kind 2,
		// with keep-together set and border sides 1, 2 and 3 hidden.
		boolean requiresMarginAdjust = b.getSettings().isGridSnapEnabled() && b.isFirstInArea() && (b.getParent().getKind() == 2) && (props.isKeepTogether()) && !border.getSide(3).isVisible() && !border.getSide(1).isVisible() && !border.getSide(2).isVisible();
        
		if (requiresMarginAdjust) 
		{
            // Mode 0 gives a descent that is never positive. E.g. margin 12000, height 11000 and
            // top gap 1000 give min(0, 9500 - 11000 - 1000) = -2500. When the grid height exceeds
            // the margin, only the margin is subtracted. Other modes leave the descent alone.
            switch (props.getPageWidth()) {
            case 0: 
                if (!isOverflowing(props.getMarginLeft(), gridAlignedHeight(b))) {
                    b.setDescent(Math.min(0, 9500 - Math.min(b.getMetrics().height, props.getMarginLeft()) - b.getMetrics().topGap));
                } else {
                    b.setDescent(Math.min(0, 9500 - props.getMarginLeft()));
                }

                break;
            case 1: 
                b.setDescent(MathUtil.interpolate(props.getMarginLeft(), spacingTable));
                break;
            }
        }
    }

    /**
     * Sizes are computed again for the owning group only when the floater is attached and its
     * group is of kind 32.
     */
    static void layoutOrSkip(FloaterBase c) throws Exception {
        if (!(c.isDetached()) && (c.getOwnerGroup().getKind()==32)) {
            computeBoxSizes((BoxNode) c.getOwnerGroup());
        }
    }

    private static int computeAvailableSpace(BoxNode b, int height) throws Exception {
        return availableWidth(b, b.getParent().getContentWidth(), height);
    }
	
	/**
	 * The start position is taken off as well, and the result is floored at 0. E.g. width 1000,
	 * padding 20, indent 30 and x 100 give 850.
	 */
	static int availableWidth(BoxNode b, int width, int height) throws Exception {
        return  Math.max(0, width - b.getParent().getEndPadding() - b.getTypeset().getEndIndent() - height);
    }

	
    /**
     * A collapsed box gets no metrics and zero sizes, and a continuation takes the previous line's
     * values through cloneMetrics. Any other box accumulates metrics from its last mark and splits
     * the packed spacing from computeExtents; the style's getPageWidth value then picks the
     * vertical mode.
     */
    private static void computeBoxSizes(BoxNode b) throws Exception 
	{
        if (b.isCollapsed()) 
		{
            b.setMetrics(null);
            b.setOrder(0);
            b.setBaseline(0);
            b.setFlagsField(0);
            return;
        }
		
        if (b.isContinuation()) 
		{
            BoxNode p = b.getPreviousLine();
            b.setMetrics(p.getMetrics().cloneMetrics());
            b.setOrder(p.getOrder());
            b.setBaseline(p.getBaseline());
            b.setFlagsField(p.getFlagsField());
            return;
        }
		
        b.setMetrics(new BoxMetrics());
        b.getMetrics().accumulate(b.getLastMark());
        long w = computeExtents(b);
        b.getMetrics().spaceBefore = (int) (w & 0xffffffffL);

        // A hidden box keeps only its space before, with zero order and flags, and returns before
        // any baseline is set.
        if (b.getTypeset().isHidden()) {
            b.getMetrics().spaceAfter = 0;
            b.getMetrics().leading = 0;
            b.getMetrics().charSpacing = 0;
            b.getMetrics().height = 0;
            b.setOrder(0);
            b.setFlagsField(0);
            return;
        }

        b.getMetrics().spaceAfter = (int) ((w >> 32) & 0xffffffffL);
        b.getMetrics().leading = b.getTextAttributes().getFace().getLineGap();
        b.getMetrics().charSpacing = b.getTextAttributes().getSpacing();
        int frameHeight = 0;
        DocumentFormat style = b.getTypeset().getStyle();
        b.getMetrics().height = Math.max(b.getMetrics().ascent + b.getMetrics().descent, b.getMetrics().lineHeight);

        switch (style.getPageWidth()) {
        case 0: 
            layoutSimpleBlock(b);
            break;
        case 1: 
            layoutFlexible(b);
            frameHeight = b.getMetrics().bottomGap;
            break;
        case 2: 
            applyRelativeGrowth(b);
            break;
        default: 
            b.setMetrics(null);
            break;
        }

        // flagsField is the height that ChainLayout compares with its limit. In a parent of kind
        // 256 it is just the order. Otherwise it is frame height plus top space plus height, plus
        // the wider of border sides 0 and 4. A zero-height box gets 0.
        b.setOrder(b.getMetrics().getOrderValue());
		boolean overflow = b.getParent().getKind() == 256;
        b.setFlagsField(overflow ? b.getOrder() : (frameHeight + b.getMetrics().getTopSpace() + b.getMetrics().height));

        if (!b.isZeroHeight()) {
            if (!overflow) {
                 b.setFlagsField(b.getFlagsField() + Codes.toUnits(Math.max(style.getBorders().getSide(0).getWidth(), style.getBorders().getSide(4).getWidth())));
            }
        } else {
            b.setFlagsField(0);
        }
    }

    /**
     * Without a grid pitch, the factor grows or shrinks the line. E.g. line height 1000 at factor
     * 1.5 adds 500 to the bottom gap, and at 0.8 it cuts 200 from the height. With a pitch, height
     * 1300 and pitch 500 round up to 1500, which is 3 pitches; a factor of 3.5 raises this to
     * 1750, and the extra is split around the line.
     */
    private static void applyRelativeGrowth(BoxNode b) {
        double growth = b.getTypeset().getStyle().getLineSpacingFactor();
        int prev = b.getGridPitch();
        boolean first = (prev == 0);

        if (first) {
            int grow = (int) (b.getMetrics().lineHeight * (growth - 1.0));

            if (grow >= 0) {
                b.getMetrics().bottomGap += grow;
                b.setBaseline(b.getMetrics().height - b.getMetrics().getAscentOffset());
            } else {
                b.getMetrics().height += grow;
                b.setBaseline((int) (b.getMetrics().height - b.getMetrics().getAscentOffset() * growth));
            }
        } else {
            int length = roundUpToMultiple(b.getMetrics().height, prev);
            int mult = (length / prev);

            if (mult < growth) {
                length = (int) (prev * growth);
            }

            applySplitSpace(b, length);
        }

        b.setBaseline(b.getBaseline() + b.getMetrics().getTopSpace());
    }

    /**
     * A multiple of zero or less leaves v as it is. E.g. 1300 with 500 gives 1500, and 1000 stays
     * 1000.
     */
    private static int roundUpToMultiple(int v, int mult) {
        if (mult <= 0) {
            return v;
        }
        return (v / mult + ((v % mult) > 0 ? 1 : 0)) * mult;
    }

    /**
     * Without a grid pitch this returns 0, which isOverflowing never counts as exceeding a margin.
     */
    private static int gridAlignedHeight(BoxNode b) {
        int prev = b.getGridPitch();
        int length = 0;

        if (prev > 0) {
            length = roundUpToMultiple(b.getMetrics().height, prev);
        }
        return length;
    }

    private static boolean isOverflowing(int l, int length) {
        return (l > 0) && (length > l);
    }

    /**
     * A grid height above a positive margin is split evenly around the line. Otherwise the margin
     * pads the top up to itself, never by a negative amount, and the baseline is set from the full
     * extent.
     */
    private static void layoutSimpleBlock(BoxNode b) {
        DocumentFormat style = b.getTypeset().getStyle();
        int length = gridAlignedHeight(b);

        if (isOverflowing(style.getMarginLeft(), length)) 
		{
            applySplitSpace(b, length);
            b.setBaseline(b.getBaseline() + b.getMetrics().getTopSpace());
        } else 
		{
            b.getMetrics().topGap = Math.max(style.getMarginLeft() - b.getMetrics().height, 0);
            b.setBaseline(b.getMetrics().getExtent() - b.getMetrics().getAscentOffset());
        }
    }

    /**
     * The bottom gap takes the odd unit. E.g. available 1500 and height 1301 give a top gap of 99
     * and a bottom gap of 100.
     */
    private static void applySplitSpace(BoxNode b, int available) {
        int extra = available - b.getMetrics().height;
        b.getMetrics().topGap = extra / 2;
        b.getMetrics().bottomGap = (extra - b.getMetrics().topGap);
        b.setBaseline(b.getMetrics().height - b.getMetrics().getAscentOffset());
    }

    /**
     * The baseline sits at 0.8 of the margin below the top space. When the margin is at least the
     * height, the gaps and the height add up to the margin: margin 1500 and height 1000 give a top
     * gap of 1200 - 800 = 400 and a bottom gap of 100. A smaller margin cuts the height down to
     * it.
     */
    private static void layoutFlexible(BoxNode b) 
	{
        DocumentFormat style = b.getTypeset().getStyle();
        int depth = (int) (style.getMarginLeft() * 0.8F);
        b.setBaseline(b.getMetrics().getTopSpace() + depth);

        if (style.getMarginLeft() >= b.getMetrics().height) 
		{
            int contentWidth = (int) (b.getMetrics().height * 0.8F);
            b.getMetrics().topGap = depth - contentWidth;
            b.getMetrics().bottomGap = (style.getMarginLeft() - b.getMetrics().height - b.getMetrics().topGap);
        } else 
		{
            b.getMetrics().height = style.getMarginLeft();
        }
    }

    /**
     * The line goes below the previous part (its y plus its extent), at 0 at the start of a page,
     * and otherwise at the parent's content top unless the column case holds.
     */
    private static int computeOffsetStart(BoxNode b) throws Exception {
        int height = 0;
        Part part = NodeUtil.previousPart(b);
        if (part != null) {
            return part.getY() + part.getExtent();
        } else if (NodeUtil.startsPage(b)) {
            return height;
        } else {
            ColumnPart f = (b.getParent() instanceof ColumnPart) ? ((ColumnPart) b.getParent()) : null;
			// The story's first paragraph keeps its space before at the column's top (as
			// needsAbsoluteOffset), also when the column is laid out again round a float.
			boolean use = ((null != f) && !(f.isAutoSized()) && b.isFirstInArea() && f.isTopAligned() && (null != b.getTypeset().getPrevious()) && (0 < (int) (computeExtents(b) & 0xffffffffL)));
            return use ? (b.getMetrics().ascent - b.getBaseline()) : b.getParent().getContentTop();
        }
    }

    /**
     * Adds the first-line indent only when it points in the text's direction. E.g. left to right
     * with indent 300 and content left 100, a first-line indent of 50 gives 450 and -50 gives 400;
     * right to left, -50 adds 50.
     */
    static int computeRelativeOffset(BoxNode b) throws Exception {
        int height = b.getTypeset().getStartIndent(b) + b.getParent().getContentLeft();
        int progress = b.getTypeset().getFirstLineIndent(b);
        int flags = b.isLeftToRight() ? (0 < progress ? progress : 0) : (0 > progress ? -progress : 0);
        return height + flags;
    }

    /**
     * Each child starts at the previous child's end, from 0. A box of type 25604 with a nonzero
     * wrap mode ends where it starts and takes no width. A trailing paragraph mark is stretched to
     * the container's inner width.
     */
    private static void layoutBlockChildren(BoxNode b) throws Exception {
        int end = 0;

        for (LayoutBox child = b.getFirstMark(); (child != null); child = child.getNextSiblingMD()) {
            child.setAscent(end);
            end = ((25604 == child.isTopLevelFlow()) && (child.getStyleModel().getFrame().getWrapMode() != 0)) ? child.getAscent() : child.getLeadingExtent();
        }

        LayoutBox last = b.getLastMark();
		if (NodeKinds.isParagraphMark(last.isTopLevelFlow()))
		{
            last.setWidth(last.getBlockContainer().getInnerWidth() - last.getAscent());
		}
        ItemAligner.alignItems(b);
    }

    /**
     * Children are packed from the right edge less the first padding value. E.g. edge 1000,
     * padding 50 and a child of width 200 give x 750, and the next child ends there. A trailing
     * paragraph mark gets x 0 and all the width that is left.
     */
    private static void layoutReversed(BoxNode b) throws Exception {
        LayoutBox last = b.getLastMark();
		last = NodeKinds.isParagraphMark(last.isTopLevelFlow()) ? last : null;
		int promptSpacing = PackedInts.first(b.getPadding());
        int end = b.getRightEdge() - promptSpacing;

        for (LayoutBox child = b.getFirstMark(); (child != null); child = child.getNextSiblingMD()) 
		{
            if (child == last) {
                child.setWidth(end);
                child.setAscent(0);

            } else {
                child.setAscent(end - child.getWidth());
            }

            end = child.getAscent();
        }

        ItemAligner.alignItems(b);
    }

    /**
     * Puts a line's boxes in the visual order of the bidi algorithm (BidiRange's chain, walked
     * with getPrevSiblingChain from its leftmost box): from the leftmost x the packing gave, each
     * box stands after the one on its left. A left-to-right line in logical order has no chain
     * and stays as packed.
     */
    private static void placeVisual(BoxNode b) throws Exception {
        BidiRange range = new BidiRange();
        range.compute(b.getFirstMark(), b.getLastMark());
        if (!b.hasOwnMark()) {
            return;
        }
        int x = Integer.MAX_VALUE;
        for (LayoutBox child = b.getFirstMark(); child != null; child = child.getNextSiblingMD()) {
            x = Math.min(x, child.getAscent());
        }
        for (LayoutBox child = range.getStart(); child != null; child = child.getPrevSiblingChain()) {
            child.setAscent(x);
            x = getOuterEnd(child);
        }
    }

    static int getOuterEnd(LayoutBox c) throws Exception {
        return ((25604 == c.isTopLevelFlow()) && (c.getStyleModel().getFrame().getWrapMode() != 0)) ? c.getAscent() : c.getLeadingExtent();
    }

    private static long computeExtents(BoxNode b) throws Exception 
	{
        DocumentFormat style = b.getTypeset().getStyle();
        // Space before goes above a paragraph's first line only (as space after below its last,
        // BoxNode.allowsSpaceAfter).
        boolean noAbsolute = b.isFirstLine() && !needsAbsoluteOffset(b);
        // The space before comes from the style's getPageHeight value, with a negative value
        // replaced by the default.
        int left = noAbsolute ? defaultValue(style.getPageHeight()) : 0;

		if (noAbsolute)
        {
            // When spacing collapses with an enclosing block whose last box keeps its space after,
            // that space after is taken off, never going below 0. E.g. 300 before and 200 after
            // give 100.
            if (SpacingRules.collapsesWithParent(b.getTypeset())) 
			{
                LayoutBox2 q = findParentBlock(b.getTypeset());
                if (null != q) 
				{
                    if (!isFixedPosition(q.getLastChildBox())) 
					{
                        int padding = defaultValue(q.getStyle().getPageCount());
                        left = Math.max(0, left - padding);
                    }
                }
            }
        }

        // The space after comes from getPageCount and is zero when isFixedPosition holds. The low
        // half is masked so that a negative value cannot fill the high half with sign bits.
        int top = isFixedPosition(b) ? 0 : defaultValue(style.getPageCount());

        // high 32 bits: space after, low 32 bits: space before
		return (((long) (top)) << 32) | (left & 0xffffffffL);
    }

    /**
     * The block a paragraph block is nested in: none for a block in a cell, outside the body, in a
     * table outside its cells (a caption) or not nested; else the block of the first box's flow.
     */
    private static LayoutBox2 findParentBlock(LayoutBox2 q) 
	{
        // A paragraph block's container is a chain, so this first case never holds here.
        Object parent = q.getParentNode();
        if (parent instanceof LayoutBox2) 
		{
            return (LayoutBox2) parent;
        } else if (q.getParentNode() instanceof LayoutContext) 
		{
            return null;
        } else if (!q.getLayoutBox().isBodyFlow()) 
		{
            return null;
        } else if (q.getContainer() instanceof LayoutContext2) 
		{
            return null;
        }
        
		if (!q.isNested()) 
		{
            return null;
        } else 
		{
            LayoutBox c = q.getFirstItem();

            if (c.getEditor() != null) 
			{
                return c.getEditor().getOwnerBlock();
            } else 
			{
                return null;
            }
        }
    }

    private static int defaultValue(int v) {
        boolean valid = (v >= 0);
        return valid ? v : defaultValue;
    }

    /**
     * The first matching case decides. Spacing turned off in the settings answers true at once,
     * and several cases answer with whether the space before is negative.
     */
    private static boolean needsAbsoluteOffset(BoxNode b) throws Exception {
        if (!b.getSettings().isSpacingEnabled()) {
            return true;
        }
        DocumentFormat style = b.getTypeset().getStyle();
        boolean negLeft = (style.getPageHeight() < 0);
        Attributes last = b.getTypeset().getPrevious();
        DocumentFormat previousStyle = (last instanceof LayoutBox2) ? ((LayoutBox2) last).getStyle() : null;

        if (b.isFirstLine() && (last == null)) {
            return negLeft;
        } else if (isAtEdge(b, true)) {
            return true;
        } else if ((b.isInTableCell() || (b.getSection().kind() == 5)) && b.isFirstInArea()) {
            return negLeft;
        } else if (negLeft && haveSameGroup(style, previousStyle)) {
            return true;
        } else if ((b.getSection().kind() == 1) && b.getParent().getKind()==2) {
            if (!b.isFirstInArea()) {
                return false;
            } else {
                // lastCanFloat is true when the settings do not allow float overlap.
                boolean lastCanFloat = !b.getSettings().allowsFloatOverlap();

                // Page break before (key 1060) keeps the space before at the page's top.
                if (style.isStrikethrough() && lastCanFloat) {
                    return false;
                } else {
                    if (!b.isFirstLine()) {
                        LayoutBox firstChild;

                        // Skips trailing marker nodes to find the last real item before the line.
                        for (firstChild = b.getFirstMark().getPrevNode(); (firstChild != null) && (firstChild instanceof MarkerBox);
                                firstChild = firstChild.getPrevNode()) {
                        }

                        if ((firstChild != null) && NodeKinds.isAnchorKind(firstChild.isTopLevelFlow()) && lastCanFloat) {
                            return false;
                        }
                    }

                    ColumnPart ra = (ColumnPart) b.getParent();

                    // A column that is not top-aligned drops the offset. A top-aligned column
                    // keeps it unless it collapses space, and in that case only for a negative
                    // space before.
                    if (!ra.isTopAligned()) {
                        return false;
                    } else {
						return !ra.collapsesSpace() || negLeft;
                    }
                }
            }
        } else if ((b.getSection().kind() == 4) && (b.getParent().getKind()==1024)) {
            return (b.isFirstInArea() && negLeft);
        } else {
            return false;
        }
    }

    /**
     * Also true under contextual spacing with an equal block after it, and, for a negative space
     * after, when the next block shares its floating group or when the last mark is of type 21577
     * in a style that is not floating.
     */
    private static boolean isFixedPosition(BoxNode b) throws Exception {
        if (!b.allowsSpaceAfter()) {
            return true;
        } else {
            DocumentFormat style = b.getTypeset().getStyle();
            boolean top = (style.getPageCount() < 0);
            DocumentFormat coverStyle = (b.getTypeset().getNext() instanceof LayoutBox2) ? ((LayoutBox2) b.getTypeset().getNext()).getStyle() : null;

            if (isAtEdge(b, false)) {
                return true;
            } else if (top && haveSameGroup(style, coverStyle)) {
                return true;
            } else if (top && ((b.getLastMark().isTopLevelFlow() == 21577)) && !style.isFloating()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static boolean haveSameGroup(DocumentFormat style, DocumentFormat coverStyle) {
        return (style != null) && (coverStyle != null) && style.isFloating() && coverStyle.isFloating() &&
                (style.getGroup() == coverStyle.getGroup());
    }


    /**
     * Under contextual spacing, the check is whether the neighbouring box's paint-target style has
     * the same copies value. A missing neighbour, or one with children and an inline frame,
     * compares as 0.
     */
    private static boolean isAtEdge(BoxNode b, boolean left) {
        DocumentFormat style = b.getTypeset().getStyle();

        if (!style.isContextualSpacing()) {
            return false;
        } else if (b.isInTableCell() && b.getSettings().isCompatMode()) {
            return false;
        } else {
            // The boxes' sibling links run against the text: the box before the block is its first
            // box's next node, the one after it its last box's previous node.
            LayoutBox p = left ? b.getTypeset().getFirstItem().getNextNode() : b.getTypeset().getLastItem().getPrevNode();
            int min = ((p == null))
                        ? 0
						: (((p.getChildCount() <= 0) || !(p.getStyleModel().getFrame().isInline())) ? p.getPaintTarget().getStyle().getCopies() : 0);
            return style.getCopies() == min;
        }
    }

    /** The width available to a box: its parent's width. */
    static int getAvailable(BoxNode box) throws Exception {
        return box.getParent().getWidth();
    }

    /** The width left for the box from the given position to the available width. */
    static int computeWidth(BoxNode box, int pos, int available) {
        return Math.max(0, available - pos);
    }
}
