package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntPair;

/**
 * Display bounds cache for a floated column.
 */
class ColumnBox2 extends FloaterBase
{
	/**
	 * Factory method that constructs new instances of this class, when applicable.
	 * 
	 * @param firstNode   an inline entity that is either the sole node or the first node in a column
	 * 
	 * @return a new instance if required, otherwise {@code null}
	 */
	static ColumnBox2 forNode(Part firstNode)
	{
		// Nodes that belong to a group get no column box; the caller takes null to mean that no
		// floater is built.
		if (NodeUtil.classifyLevel(firstNode) >= 0)
			return null;
		
		FlowBox first = (FlowBox)firstNode;
		// When the column owning the parent's last node is this column, the column ends at that
		// sibling; otherwise it runs to the closing box of the column's last block.
		// (The parent is the text column, so its last part may be a line.)
		FlowBox last = (first.getParent().getLast() instanceof FlowBox
				&& first.getBlock().getOwnerContext() == ((FlowBox)first.getParent().getLast()).getBlock().getOwnerContext())
			? (FlowBox)first.getParent().getLast()
			: first.getBlock().getOwnerContext().getLastBlock().getLastBox();
		
		return new ColumnBox2(first.getBlock().getOwnerContext(), first, last);
	}
	
	@Override void performLayout() throws Exception
	{
		// Each box is reparented under the first node's parent and tagged with this floater before
		// layout, so that layoutBox sees the column's attributes.
		for (Box box = (Box)getFirstNode(); box != null; box = box.getNextBox())
		{
			box.setParent(getFirstNode().getParent());
			
			FlowBox flow = (FlowBox)box;
			flow.setAttrs(this);
			LayoutPass.layoutBox(flow);
			// The row is as tall as its cells (as PartCollector sizes a row); the rows stand from the
			// floater's top, where its position places them.
			flow.setHeight(ElementWidth.computeOuterSize(flow));
			if (box == getFirstNode())
				flow.setPosition(0);
			
			// Falls back to the column's last part when the last node has no section.
			if (!getLastNode().hasSection())
				setLastNode(((LayoutContext2)getSource()).getLastBlock().getLastPart());
			
			// The stop test comes after the fallback, so a last node replaced during this pass is
			// still matched. If the last node is never reached, the walk runs to the end of the
			// box chain.
			if (box == getLastNode())
				break;
		}
		
		// This runs once, after all boxes in the range are laid out, starting from the first box.
		LayoutPass.findLastBox((FlowBox)getFirstNode());
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#getKind()
	 */
	@Override int getKind()
	{
		return 0x545B;
	}
	
	/**
	 * Computes the offset of this column group within its container.
	 * 
	 * @return an offset, or {@code 0} if the first node does not qualify
	 * 
	 * @throws Exception
	 */
	@Override int computeContentOffset() throws Exception
	{
		FlowBox flow = ((FlowBox)getFirstNode());

		// Only a first node that is the last sibling, inside a top-level container, gets an
		// offset. Anything else yields 0.
		if (!flow.isLastSibling() || !flow.getContainer().isTopLevel())
			return 0;
		
		// Left floats add no gap. Other floats add the second half of the parent's packed point.
		int gap = isLeftFloat() ? 0 : IntPair.second(getFirstNode().getParent().getPoint());
		
		// The offset is measured from the nearest previous sibling that is not collapsed. The
		// parent's inner top is used only when every earlier sibling is collapsed or there is
		// none.
		for (Part sib = getFirstNode().getPreviousSibling(); sib != null; sib = sib.getPreviousSibling())
			if (!NodeUtil.isCollapsed(sib))
				return sib.getDescent() + sib.getNextHeight() + gap;
		
		return getFirstNode().getParent().getInnerTop() + gap;
	}
	
	/**
	 * Gets the default gap between a column and the next flow.
	 * 
	 * @return a length
	 */
	@Override int getDefaultGap()
	{
		return defaultGap;
	}
	
	/**
	 * Not a candidate while measuring, or when the first line cannot break. On a sheet with more
	 * than one column, only left floats stay candidates.
	 */
	boolean isOverflowCandidate() throws Exception
	{
		if (getLayoutContext().isMeasuring())
			return false;
		
		if (!((Box) getFirstNode()).isBreakable())
			return false;
		
		return !(getFirstNode().findLineAncestor().getSheet().hasColumns() && !isLeftFloat());
	}
	
	/**
	 * Determines if this column group overflows the available strut column.
	 * 
	 * @param rtc   a column track
	 * 
	 * @return {@code true} if this column needs to be eject conditionally,
	 *         otherwise {@code false}
	 */
	boolean fitsWithin(Bounds3 rtc) throws Exception
	{
		// Only absolute floats that are not left floats, and whose first node ends its line, can
		// report an overflow.
		if (!isAbsolute() || isLeftFloat())
			return false;
		
		FlowBox first = (FlowBox)getFirstNode();
		
		if (!first.isLastInLine())
			return false;
		
		LayoutNode line = (LayoutNode)getLayoutContext();
		
		// When the line's first anchor is this column's own first node, it never counts as
		// overflowing. Otherwise it overflows when the track bottom lies below the line's end
		// position.
		return (line.getFirstFw().getAnchor() == first)
			? false
			: !(rtc.getBottom() <= line.getEndLimit());
	}
	
	@Override protected boolean canShiftHorizontally()
	{
		// Horizontal shifting is refused only when wrap mode is 1 and placement is 2.
		return (!cacheWrap() || getParams().getPlacement() != 2);
	}
	
	private boolean cacheWrap()
	{
		return ((LayoutContext2)getSource()).getLayoutBox().getWrapMode() == 1;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#getContainerHeight()
	 */
	@Override protected int getContainerHeight() throws Exception
	{
		int cacheHeight = super.getContainerHeight();
		LayoutContext2 column = (LayoutContext2)getSource();
		boolean cacheLessThanBlock = !cacheWrap();
		boolean relativeDisplay = column.isRelative() && getParams().getPlacement() == 2;
		
		// Under wrap mode other than 1, relative placement 2, and a layout box with no listener,
		// the height is cut to the content top plus the lead line's height.
		if (cacheLessThanBlock && relativeDisplay && !((BlockLayoutBox)column.getLayoutBox()).hasListener())
			cacheHeight = getBlockLayout().getContentArea().getTop() + getBlockLayout().getLeadLine().getLineMetrics().getHeight();
		
		return cacheHeight;
	}
	
	/** The block layout is the column's layout box, as getContainerHeight's condition reads it. */
	BlockLayoutBox getBlockLayout() throws Exception
	{
		return (BlockLayoutBox)((LayoutContext2)getSource()).getLayoutBox();
	}

	void recordBounds() throws Exception
	{
		if (!hasPosition())
			return;
		
		// The height is the last node's trailing extent less the first node's descent, so the
		// stored bounds match the extent used in computeBasePosition.
		storePosition(new Bounds3(getLayoutPosition().getX(),
            getLayoutPosition().getY(),
            getLayoutPosition().getWidth(),
            getLastNode().getTrailingExtent() - getFirstNode().getDescent()));
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#invalidate()
	 */
	@Override void invalidate()
	{
		super.invalidate();
		overflowing = false;
	}
	
	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#computeBasePosition()
	 */
	@Override protected Bounds3 computeBasePosition() throws Exception
	{
		LayoutContext2 column = (LayoutContext2)getSource();
		int columnWidth = ElementWidth.totalSize(column);
		int start = computeStart(columnWidth);
		
		// Compute horizontal offset relative to row start position.
		if (!isLeftFloat())
			if (getParams().getAnchorMode() == 1
				&& (getParams().getHorizontalAlign() == 1 || getParams().getHorizontalAlign() == 3))
			{
				// With anchor mode 1 and alignment 1 or 3, the left edge width is removed and the
				// right edge width added. Alignment 1 also subtracts the left margin; alignment 3
				// adds the right margin.
				start = start
					- FrameMetrics.computeLeftWidth(column.getFirstBlock().getStartContext())
					+ FrameMetrics.computeRightWidth(column.getFirstBlock().getLastContext())
					+ ((getParams().getHorizontalAlign() == 1) ? -getParams().getMarginLeft() : getParams().getMarginRight());
			}
			else if (getParams().getHorizontalAlign() == 3)
			{
				// A continuation measures from its start context; otherwise the block tail's end
				// context is used.
				LayoutContext go = (column.isContinuation())
					? column.getFirstBlock().getStartContext()
					: column.getFirstBlock().getLastContext();
				
				start += (go.isRtl())
					? FrameMetrics.computeLeftWidth(go)
					: FrameMetrics.computeRightWidth(go);
			}
			else if (getParams().getHorizontalAlign() != 2 && !column.isContinuation())
				start -= (column.getFirstBlock().getStartContext().isRtl())
					? FrameMetrics.computeRightWidth(column.getFirstBlock().getStartContext())
					: FrameMetrics.computeLeftWidth(column.getFirstBlock().getStartContext());

		start += computeContainerBounds();
		int trailingExtent = getLastNode().getTrailingExtent() - getFirstNode().getDescent();
		// The flag is cleared before resolveEnd, because atLeastZeroPlus sets it again during this
		// pass.
		overflowing = false;
		int end = resolveEnd(trailingExtent);
		int tailLength = getLastNode().getTrailingExtent() - getFirstNode().getDescent();
		Bounds3 base = new Bounds3(start, end, columnWidth, tailLength);
		Bounds3 adjusted = adjustPosition(base);
		
		// The extent is recomputed only when adjustPosition moved the box vertically, using the
		// new top.
		if (base.getY() != adjusted.getY())
		{
			end = atLeastZeroPlus(tailLength, adjusted.getY());
			
			if (tailLength != end)
				adjusted = new Bounds3(adjusted.getX(), adjusted.getY(), adjusted.getWidth(), end);
		}
			
		return adjusted;
	}
	
	@Override void applyToLayout() throws Exception
	{
		FloaterBase lastAttrs = null;
		
		// Blocks are walked forward and boxes backward, and consecutive boxes with the same
		// attributes are added only once. Nonconsecutive repeats are added again.
		for (BlockContainer block = ((FlowBox)getFirstNode()).getBlock(); block != null; block = block.getNext())
			for (FlowBox flow = block.getLastBox(); flow != null; flow = flow.getPreviousBox())
				if (flow.getAttrs() != lastAttrs && flow.getAttrs() != null)
				{
					((flow.getAttrs().isLeftFloat())
						? ((LayoutFrame)flow.getParent()).getFrameFloats()
						: flow.findLineAncestor().getEndFloats()).add(flow.getAttrs());
					lastAttrs = flow.getAttrs();
					
					// Propagate to the nearest enclosing frame that has its own floater.
					for (Group ancestor = flow.getParent(); ancestor.getType() == 16;)
					{
						FlowBox frame = ((LayoutFrame)ancestor).getFrame();
						
						if (frame.getAttrs() != null)
						{
							frame.getAttrs().applyToLayout();
							break;
						}
						
						ancestor = frame.getParent();
					}
				}
	}
	
	/**
	 * Resolves the bottom position relative to the container block.
	 * 
	 * @param trailingExtent   a trailing extent
	 * 
	 * @return a length
	 * 
	 * @throws Exception
	 */
	private int resolveEnd(int trailingExtent) throws Exception
	{
		int startPos = resolveStart(trailingExtent);
		
		// When the first node ends its line, the end comes from the resolved start. Otherwise a
		// type 1 context gives its line start position, and any other context gives its inner top.
		return (isFirstNodeLastInLine())
			? computeEnd(startPos)
			: (getLayoutContext().getType() == 1)
					? ((LayoutNode)getLayoutContext()).getStartLimit() : getLayoutContext().getInnerTop();
	}
	
	/**
	 * Determines whether the first node is the last in its line.
	 * 
	 * @return {@code true} if the first node is the last in its line
	 */
	private boolean isFirstNodeLastInLine()
	{
		return ((FlowBox)getFirstNode()).isLastInLine();
	}
	
	private int resolveStart(int tailLength) throws Exception
	{
		if (isLeftFloat())
			return tailLength;
		
		// A vertical offset is added only for placement 2 and is clamped at 0, so a negative
		// offset never moves the column up.
		int offset = isFirstNodeLastInLine()
			? computeContentOffset() + ((getParams().getPlacement() == 2)
				? Math.max(0, getParams().getVerticalOffset()) : 0)
			: LayoutNode.class.cast(getLayoutContext()).getStartLimit();
		
		return atLeastZeroPlus(tailLength, offset);
	}
	
	/**
	 * Updates the overflow flag for {@code tailLength} and computes the tail length
	 * of the column group.
	 * 
	 * @param tailLength       a body height measured from the container top position
	 *                         to the top position of the last line box fragment
	 * 
	 * @param topPos           a top edge
	 * 
	 * @return {@code tailLength} for left floats and non-absolute columns, otherwise
	 *         the extent from the first node to the bottom of the last node
	 */
	private int atLeastZeroPlus(int tailLength, int topPos) throws Exception
	{
		// Left and non-absolute floats return the extent unchanged and leave the overflow flag as
		// it was.
		if (isLeftFloat())
			return tailLength;
		
		if (!isAbsolute())
			return tailLength;
		
		LayoutNode line = LayoutNode.class.cast(getLayoutContext());
		boolean overflowCandidate = isOverflowCandidate();
		boolean relativeBounds = isFirstNodeLastInLine()
			&& getParams().getPlacement() != 2;
		// Candidates, and any float that is not relative or is placed with 2, measure up to the
		// line end. Other floats measure up to the line's trailing extent.
		int actualEnd = overflowCandidate || !relativeBounds
			? line.getEndLimit() : line.getTrailingExtent();
		int availBottom = actualEnd - topPos;
		
		// A candidate with room left is tested box by box. For placement other than 2 it never
		// overflows, although fitsAt may still shorten the last node.
		if (overflowCandidate && availBottom >= 0)
		{
			boolean fits = fitsAt(availBottom)
				|| getParams().getPlacement() != 2;
			
			overflowing = !fits;
		}
		else
			overflowing = !(availBottom >= tailLength);
		
		// The returned extent runs from the first node's descent to the last node's wrap bottom,
		// and the tail length passed in is ignored.
		return getLastNode().getDescent()
			+ getLastNode().getWrapHeight() - getFirstNode().getDescent(); 
	}
	
	/**
	 * Determines whether this column group fits within the specified height starting
	 * at the top position relative to the container block.
	 * 
	 * @param clearance   a length
	 * 
	 * @return {@code true} if the column fits the clearance, otherwise {@code false}
	 * 
	 * @throws Exception
	 */
	boolean fitsAt(int clearance) throws Exception
	{
		// A negative clearance is clamped to 0, so fitsAt(-5) behaves like fitsAt(0).
		clearance = Math.max(clearance, 0);
		int accum = 0;
		FlowBox lastFlow = null;
		
		for (FlowBox flow = (FlowBox)getFirstNode();
			flow != null; flow = flow.getNextBoxInGroup())
		{
			if ((accum + flow.getWrapHeight()) > clearance)
			{
				// The first box that does not fit is given the space remaining. Codes 5 and 6 mean
				// it cannot stay, so the column ends at the previous box, if any.
				int code = FlowResolver.resolve(flow, clearance - accum, true);
				
				if (!(code == 5 || code == 6))
					lastFlow = flow;
				
				if (lastFlow != null)
					setLastNode(lastFlow);
				
				break;
			}
			else
			{
				accum += flow.getNextHeight();
				lastFlow = flow;
				
				if (flow == getLastNode())
					break;
			}
		}
		
		// The result is false only when not even the first box could be kept.
		return lastFlow != null;
	}
	
	/**
	 * Determines if the column was found to overflow during the last layout.
	 * 
	 * @return {@code true} if the column overflows, otherwise {@code false}
	 */
	@Override boolean forcesNewLine()
	{
		return overflowing;
	}
	
	private int computeContainerBounds()
	{
		LayoutContext2 column = (LayoutContext2)getSource();
		
		if (column.properties().isHidden())
			return 0;
		
		if (column.isContinuation())
			return 0;
		
		int retVal = column.properties().getIndent();
		
		switch (getFloatMode())
		{
		// Float mode 2 halves the indent, so an indent of 40 gives 20. Mode 3 drops it.
		case 2:
			retVal /= 2;
			break;
		case 3:
			retVal = 0;
			break;
		}
		
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.calnodor.layout.FloaterBase#applyMargins(com.calnodor.layout.Bounds3)
	 */
	@Override protected Bounds3 applyMargins(Bounds3 base)
	{
		BlockContainer block = ((LayoutContext2)getSource()).getFirstBlock();
		LayoutContext q = block.getStartContext();
		LayoutContext v = block.getLastContext();
		
		// Half of each frame edge width is added on its own side, next to the margins. Integer
		// division drops an odd unit.
		int left = getParams().getMarginLeft()
			+ FrameMetrics.getEdgeWidth(q, 1) / 2;
		int top = getParams().getMarginTop();
		
		// The third value is the total width (left outset, content, right edge and margin), not a
		// right coordinate.
		int right = base.getWidth() + left
			+ (FrameMetrics.getEdgeWidth(v, 2) / 2)
			+ getParams().getMarginRight();
		
		int bottom = base.getHeight() + top
			+ getParams().getMarginBottom();
		
		return new Bounds3(base.getX() - left,
			base.getY() - top, right, bottom);
	}
	
	/**
	 * Adjusts a displacement to keep the column within the line style's limit.
	 * 
	 * @param retVal       a potential displacement
	 * 
	 * @param newAdvance   the vertical space from the advance distance to the next fragment position
	 * 
	 * @throws Exception
	 */
	@Override protected int adjustOffset(int retVal, int newAdvance) throws Exception
	{
		LineStyle gui = ((LayoutFrame)getLayoutContext()).getFrame().getBlock().getLineStyle();
		int topOverflow = getLayoutContext().getInnerTop();
		
		// Only line-style mode 1 caps the displacement. The result never goes above the context's
		// inner top bound given by Math.max.
		if (gui.getMode() == 1)
			if ((retVal + newAdvance) > (gui.getLimit() - topOverflow))
				retVal = Math.max(getLayoutContext().getInnerTop(), gui.getLimit() - topOverflow - newAdvance);
		
		return retVal;
	}
	
	/** A cached default gap width. */
	private static int defaultGap = Codes.toUnits(19d);
	
	/** Flag turned on when a conditionally ejected column is clipped. */
	private boolean overflowing;
	
	/**
	 * Constructs a new instance of {@link ColumnBox2}.
	 * 
	 * @param column   the source object
	 * 
	 * @param first    the inline entity where the column appears in a block fragment
	 * 
	 * @param last     the last inline entity ejected into the column, or {@code null}
	 */
	private ColumnBox2(LayoutContext2 column, FlowBox first, FlowBox last)
	{
		super(column, column.properties().getOptions(),
			nodeOrStart(column, first),
			nodeOrEnd(column, last));
		// Runs after super() has stored the first and last nodes.
		markIfEligible();
	}
	
	private static Part nodeOrStart(LayoutContext2 column, Part node)
	{
		return (node == null) ? column.getFirstBlock().getFirstPart() : node;
	}
	
	private static Part nodeOrEnd(LayoutContext2 column, Part node)
	{
		return (node == null) ? column.getLastBlock().getLastPart() : node;
	}

	/**
	 * A position overflows when it leaves its container horizontally (FloaterBase then
	 * moves the box below the container).
	 */
	boolean overflows(Bounds3 position) throws Exception {
		LayoutNode container = getContainerWidth();
		return position.getX() < container.getLeft() || position.getRight() > container.getRight();
	}

	/** The box's measures on the page: its extent (top, height and the bottom as the total). */
	Bounds3 getMetrics() throws Exception {
		return getExtent();
	}

	/** How the box is placed: its float placement (vertical reference and offset). */
	FloatStyle getPosition() {
		return getPlacement();
	}
}
