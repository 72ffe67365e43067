package com.calnodor.layout;

import app.stream.Codes;

/**
 * Integer.MIN_VALUE marks the cached span, minimum width and maximum width as not yet computed.
 */
class LayoutContext extends Chain {
	private LayoutContext prev;
	private LayoutContext next;
	private Part first;
	private Part last;
	private int cachedSpan = Integer.MIN_VALUE;
	private int minWidth = Integer.MIN_VALUE;
	private int maxWidth = Integer.MIN_VALUE;

	@Override
	int getType() {
		return 16;
	}

	@Override
	Part getFirstChild() {
		return first;
	}

	@Override
	void setFirstChild(final Part node) {
		this.first = node;
	}

	@Override
	Part getLastChild() {
		return last;
	}

	@Override
	void setLastChild(final Part node) {
		this.last = node;
	}

	@Override
	void setLayoutSpec(final StyleBase nOldJ) throws Exception {
		// drop cached widths before applying properties
		if (null != getSectionProps())
			invalidateLayout();
		super.setLayoutSpec(nOldJ);
	}

	void applyBox() throws Exception {
		super.setLayoutSpec(ShapeStyle.copy(getBox()));
	}

	@Override
	Group getChildLayout(Part node) throws Exception {
		// defer to section properties
		if (16 == node.kind())
			return getSectionProps().findGroup(node);
		// create first frame on demand (for validation)
		if (null == getFirstChild()) {
			// This guarantees that at least one frame exists before a group is returned.
			insertPart(null, null, new LayoutFrame(), true);
			return (Group) getFirstChild();
		}
		// singleton frame needs no searching
		if (getFirstChild() == getLastChild())
			return (Group) getFirstChild();
		// start on first element of next paragraph
		do {
			// The walk moves forward until it finds a node that has a group; leaving this context
			// falls back to the first frame.
			node = ((Box) node).getNextBox();
			// end of range
			if (null == node || !isAncestorOf(this, node))
				return (Group) getFirstChild();
		} while (null == node.getGroup());
		// located matching frame
		return node.getGroup();
	}

	@Override
	void layoutChildren() throws Exception {
		// release all frames
		while (null != getFirstChild()) {
			// Each frame is detached before it is removed; the loop ends once removeChild clears
			// the first child.
			getFirstChild().getGroup().detachChild(getFirstChild(), true);
			removeChild(getFirstChild());
		}
		// continue cleanup
		super.layoutChildren();
	}

	@Override
	Attributes getSibling() throws Exception {
		// create appropriate style context
		LayoutContext cx = new LayoutContext();
		cx.setProperties(getProperties());
		return cx;
	}

	@Override
	void onChildrenChanged(final Attributes pile, final Attributes itr,
			final Attributes end) throws Exception {
		// invalidate layout cache
		invalidateLayout();
		// continue normal processing
		super.onChildrenChanged(pile, itr, end);
	}

	@Override
	void onSiblingChanged(final Attributes g) throws Exception {
		// invalidate layout cache
		invalidateLayout();
		// continue normal processing
		super.onSiblingChanged(g);
	}

	LayoutFrame asFrame() {
		return (LayoutFrame) getFirstChild();
	}

	// Other names the table code uses: the cell's frame, its first context (the head of its
	// continuation chain), the cell before it in the row, and the cell style.
	LayoutFrame getStartFrame() {
		return asFrame();
	}

	/**
	 * The frame with no next part in the chain that LayoutFrame.getNextPart walks (a part's
	 * getNextPart is the part its content goes on into): the cell's part on the last page it
	 * reached, which Arranger.splitLine cuts for the next page.
	 */
	LayoutFrame getFirstFrame() {
		return (LayoutFrame) getLastChild();
	}

	LayoutFrame getFirstChildFrame() {
		return asFrame();
	}

	/** The row box the frame's merged range reaches last on the frame's page (LayoutPass.getFirstBoxOf). */
	Box getBoxOf(LayoutFrame frame) {
		return LayoutPass.getFirstBoxOf(frame);
	}

	LayoutContext getFirstContext() {
		return getHead2();
	}

	LayoutContext getPreviousContext() {
		return getPeer();
	}

	LayoutContext getNextLayout() {
		return getNextContext();
	}

	boolean isFirstInSection() {
		return getPeer() == null;
	}

	StyleBase getProperties() {
		return getLayoutSpec();
	}

	void setProperties(StyleBase properties) throws Exception {
		setLayoutSpec(properties);
	}

	/**
	 * The last context of a row is its end-of-row mark (ColumnLayout stops before it and
	 * takes getEndCell().getPrevious() as the last real cell; FrameMetrics gives it no width).
	 */
	boolean isEnd() {
		return getSectionProps() != null && this == getSectionProps().getLastContext();
	}

	boolean isLocked2() {
		return isEnd();
	}

	/** The cell before this one in the row (same as getPeer). */
	LayoutContext getPrevious() {
		return getPeer();
	}

	BlockContainer getSectionProps() {
		return (BlockContainer) getOwner();
	}

	/** The merged table cell a linked context belongs to is the last context of its chain. */
	LayoutContext getTable() {
		return getTail2();
	}

	/** The block that holds the context (same owner as getSectionProps). */
	@Override
	BlockContainer getContainer() {
		return getSectionProps();
	}

	LayoutContext getParent() {
		return (LayoutContext) getNext2();
	}

	LayoutContext getPeer() {
		return (LayoutContext) getPrevious2();
	}

	/** The row height the layout pass raised for the frames' right exclusions (LayoutPass); 0 until set. */
	private int rowHeight;

	int getRowHeight() {
		return rowHeight;
	}

	void setRowHeight(int value) {
		rowHeight = value;
	}

	/** A cell of a table laid out right to left (its bidi setting); ColumnBox2 then takes the left edge first. */
	boolean isRtl() {
		return getSectionProps() != null && getSectionProps().isReversed();
	}

	// Borders.resolveSide: the position in the merge chain (0 alone, 1 first, 2 middle, 3 last),
	// its head and tail contexts, and this context's cell style and borders.
	/** Borders' "direction" 1/2/3 matches getPosition's first/middle/last. */
	int getDirection() {
		return getPosition();
	}

	/** The leading context is the head of the merge chain. */
	LayoutContext getLeading() {
		return getHead2();
	}

	/** The trailing context is the tail of the merge chain. */
	LayoutContext getTrailing() {
		return getTail2();
	}

	/** The root context is the cell's table: its leading row holds the table's borders. */
	LayoutContext2 getRootContext() {
		return getSectionProps().getOwnerContext();
	}

	ShapeStyle getShapeStyle() {
		return getBox();
	}

	Borders getBorders() {
		return getBox().getBorders();
	}

	ShapeStyle getBox() {
		return (ShapeStyle) getProperties();
	}

	/** The next cell in the row (the chain link, not the merge link getNext). */
	LayoutContext getNextContext() {
		return (LayoutContext) getNext2();
	}

	/** Reference to previous sibling in chain. */
	LayoutContext getPrev() {
		return prev;
	}

	/** Reference to previous sibling in chain. */
	void setPrev(LayoutContext prev) {
		this.prev = prev;
	}

	/** Reference to next sibling in chain. */
	LayoutContext getNext() {
		return next;
	}

	/** Reference to next sibling in chain. */
	void setNext(final LayoutContext g) {
		this.next = g;
	}

	/** Computes position (first, middle, last, or only) in sibling links. */
	int getPosition() {
		// The result is 0 when alone, 1 when first, 2 when in the middle and 3 when last.
		return (null == getPrev()) ? ((null == getNext()) ? 0 : 1) : ((null == getNext()) ? 3 	: 2);
	}

	/** Locates first sibling in linked block list. */
	LayoutContext getHead2() {
		LayoutContext scan;
		for (scan = this; null != scan.getPrev(); scan = scan.getPrev())
			;
		return scan;
	}

	/** Locates last sibling in linked block list. */
	LayoutContext getTail2() {
		LayoutContext scan;
		for (scan = this; null != scan.getNext(); scan = scan.getNext())
			;
		return scan;
	}

	/** Computes start of leading element for current block. */
	int computeStart() throws Exception {
		return FrameMetrics.computeStart(this);
	}

	/** Computes total dimension at current position. */
	int getSpan() throws Exception {
		if (Integer.MIN_VALUE == cachedSpan)
			cachedSpan = FrameMetrics.computeLineSpan(this);
		return cachedSpan;
	}

	/** Sets cached span value. */
	void setCachedSpan(final int span) {
		this.cachedSpan = span;
	}

	/** Determines total line width. */
	int computeTotalWidth() throws Exception {
		return computeStart() + getSpan();
	}

	/** Determines position of section within property block. */
	int computeIndex() {
		// flatten property block to index
		int idx = getSectionProps().getSpec().getStart();
		if (isFirstInSection())
			return idx;
		// iterate over sections
		for (Attributes b2 = getSectionProps().getFirstContext(); null != b2; b2 = b2.getNext2()) {
			if (this == b2)
				break;
			// add to index
			idx += ((LayoutContext) b2).getBox().getOpacity();
		}
		return idx;
	}

	/** Locates previous sibling (where applicable). */
	LayoutContext findPrevSibling() {
		// determine previous parent
		return (null == getSectionProps().getPrev2()) ? null :
			// look up using calculated index
			getSectionProps().getPrev2().findPrevLine(
				computeIndex());
	}

	/** Locates next table sibling (where applicable). */
	LayoutContext findNextSibling() {
		// determine next parent
		return (null == getSectionProps().getNextSection()) ? null :
			// look up using calculated index
			getSectionProps().getNextSection().findPrevLine(
				computeIndex());
	}

	/** Computes maximum width at current position. */
	int getMaxWidth() throws Exception {
		// measure on demand
		if (Integer.MIN_VALUE == maxWidth)
			measureWidths();
		return maxWidth;
	}

	/** Computes minimum width at current position. */
	int getMinWidth() throws Exception {
		// measure on demand
		if (Integer.MIN_VALUE == minWidth)
			measureWidths();
		return minWidth;
	}

	void resetWidths() {
		maxWidth = Integer.MIN_VALUE;
		minWidth = Integer.MIN_VALUE;
	}

	/**
	 * Records line dimension needed to render content, including padding.
	 *
	 * @param width
	 *            new needed width
	 */
	void updateWidths(final int width) {
		// Padding is added after negative widths are clamped to 0. The minimum is raised only if
		// it has already been measured.
		maxWidth = Math.max(0, width) + computePadding();
		if (minWidth != Integer.MIN_VALUE)
			minWidth = Math.max(minWidth, maxWidth);
	}

	/** Determines wrap width values for current line. */
	boolean usesAutoWidth() {
		if (isLocked2())
			return false;
		switch (getBox().getLayoutMode()) {
			case 0:
			case 4:
				return false;
			default:
				break;
		}
		return true;
	}

	/** Invalidates current layout and all adjacent blocks. */
	void invalidateLayout() throws Exception {
		// The caches are reset only when the context sits under two levels of owners; otherwise
		// the call does nothing.
		if (null != getOwner() && null != getOwner().getOwner()) {
			maxWidth = Integer.MIN_VALUE;
			minWidth = Integer.MIN_VALUE;
			getSectionProps().getContext().clearStale(this);
		}
	}

	/** Determines whether styler is locked. */
	boolean isLocked() {
		return getSectionProps().getLayout().isSuppressed();
	}

	/** Determines whether styler is adjacent to flow frame. */
	boolean isFlowing() {
		return asFrame().getFlowInfo().isLeftFloat();
	}

	private void measureWidths() throws Exception {
		// default numbers used in absence of block
		maxWidth = 0;
		minWidth = 0;
		// compute minimum strings and frames
		measureChildren();
		// enforce a lower bound
		maxWidth = Math.max(6, maxWidth);
		minWidth = Math.max(minWidth, maxWidth);
		// size properties must accommodate borders
		final int padding = computePadding();
		minWidth += padding;
		maxWidth += padding;
	}

	private void measureChildren() throws Exception {
		// nothing to measure unless the section root or the text properties allow it
		if (!getSectionProps().getContext().getRoot().isRoot() && !getBox().getTextProperties().isVisible())
			return;
		// Auto-width layout sums sizes across children, while other modes take the largest child.
		for (Attributes node = getHead(); null != node; node = node.getNext2())
			switch (node.getKind()) {
				case 4:
					final LayoutContext2 row = (LayoutContext2) node;
					if (usesAutoWidth()) {
						// handle two cases (single or multi)
						if (node == getHead()) {
							maxWidth = row.firstRow().getFirstChild().getWidthInfo();
							if (node.getNext2() != null)
								minWidth = row.firstRow().computeStart();
							else
								minWidth = maxWidth;
						} else
							// append cell dimension
							minWidth += row.firstRow().computeStart();
						// next row
						break;
					}
					maxWidth = Math.max(maxWidth, row.getCachedWidth());
					minWidth = Math.max(minWidth, row.getCachedHeight());
					break;
				case 32:
					final LayoutBox2 cell = (LayoutBox2) node;
					if (usesAutoWidth()) {
						// handle two cases (single or multi)
						if (node == getHead()) {
							// overwrite min/max
							minWidth = maxWidth = cell.getPrefWidth();
						} else
							// append cell dimension
							minWidth += cell.getPrefWidth();
						// next cell
						break;
					}
					if (getBox().getBorders2()) {
						maxWidth = Math.max(maxWidth, cell.getMinContentWidth());
						minWidth = Math.max(minWidth, cell.getMaxContentWidth());
					} else
						minWidth = maxWidth = Math.max(maxWidth, cell.getMaxContentWidth());
					break;
				default:
					break;
			}
	}

	/** Computes border-based cell padding, if applicable. */
	private int computePadding() {
		// Each side uses the larger of half its border width or its box width.
		return Codes.normalize(Math.max(getBox().getBorders().get(1).width() / 2,
			getBox().getMinWidth2()) + Math.max(getBox().getBorders().get(2).width() / 2, getBox().getMaxWidth2()));
	}

	private static boolean isAncestorOf(final Attributes owner,
			final Part node) {
		// iterate over ancestor of indeterminate type
		for (Attributes scan = node.getOwnerLayout(); scan != null; scan = scan
				.getOwner())
			// located owner
			if (scan == owner)
				return true;
		// report not contained
		return false;
	}


	/** The cell lies inside a horizontally merged span: its cell format's merge (LineWrapper.updateTemp). */
	boolean isInSpan() {
		return getBox() != null && getBox().isMerged();
	}

	/** Nothing in the tree stores a size for the context, so it adds no offset. */
	int getSize() {
		return 0;
	}
}
