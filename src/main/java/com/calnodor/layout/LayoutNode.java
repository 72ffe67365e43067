package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A layout flow: a chain of {@link ColumnPart}s inside a sheet, with optional
 * content boxes linked on its left and right side.
 */
class LayoutNode extends Group {
	/** The document layout this line container belongs to (LayoutCursor2 reads its child index). */
	DocumentLayout2 getLayout() {
		return getDocument();
	}

	@Override
	int getFlags() {
		return 1;
	}

	@Override
	void append(Part sy) throws Exception {
		markDirty(3);
		ColumnPart fw = (ColumnPart) sy;
		fw.setParent(this);
		// A part becomes the first child when the flow has none yet or when it is inserted
		// directly before the current first part.
		if (getFirstFw() == null || fw.getNextSibling() == getFirstFw())
			setFirst(fw);
		// Likewise, a part becomes the last child when the flow is empty or it is appended right
		// after the current last part.
		if (getLastFw() == null || fw.getPreviousSibling() == getLastFw())
			setLast(fw);

		if (fw.ownsSheet()) {
			if (getHeadFw() != null) {
				// drop existing links when the head part has a different owner
				if ((getLeftLink() != null || getRightLink() != null)
						&& getOwner() != getHeadFw().getOwner()) {
					setLeftLink(null);
					setRightLink(null);
				}
				// Each flow's left link follows the owner of its head part, so it is set again
				// every time a sheet-owning part arrives.
				setOwner(getHeadFw().getOwner());
			}
			
			// A sheet starts with this flow only if the attached part is the sheet's first part;
			// the end flow is filled in while it is still unset or when the part is the sheet's last part.
			if (fw.sectionOf().getFirstNode() == fw)
				fw.sectionOf().setStartFlow(this);
			if (fw.sectionOf().getEndFlow() == null || fw.sectionOf().getLastNode() == fw)
				fw.sectionOf().setEndFlow(this);
		}
	}

	@Override
	void prepareMeasure(Part sy, boolean isNew) throws Exception {
		markDirty(3);
		ColumnPart fw = ((ColumnPart) sy).getPrimary();
		if (!fw.isLinked())
			return;
		// The neighbours are taken before release, because release may detach them from this flow.
		ColumnPart start = fw.getNextPart(true);

		FrameWrapper.markChainDirty(start);
		
		// make sure our first is still valid
		if (start != null && start.getFlow() != this)
			start = null;

		// and our last
		ColumnPart end = fw.getPreviousPart(true);
		if (end != null && end.getFlow() != this)
			end = null;

		// When the removed part is the primary of the current last child, the first pointer takes
		// the previous row's last box; when it is the head, the last pointer takes the next row's head.
		if (fw == getOtherEnd())
			setFirst(end != null ? end.getTopPart() : null);
		if (fw == getHeadFw())
			setLast(start);

		if (getHeadFw() != null)
			setOwner(getHeadFw().getOwner());

		if (fw.sectionOf().getStartFlow() == this) {
			// The start role passes to the previous flow only when that flow is owned by the same
			// sheet; otherwise the sheet loses its start flow.
			fw.sectionOf().setStartFlow(getPrevFlow() != null
					&& getPrevFlow().getAbf() == fw.sectionOf() ? getPrevFlow() : 
						null);
		}

		if (fw.sectionOf().getEndFlow() == this) {
			// The end role passes to the next flow only while the sheet still has a start flow.
			fw.sectionOf().setEndFlow(getNextFlow() != null
					&& fw.sectionOf().getStartFlow() != null ? getNextFlow() : 
						null);
		}

		Iterator itr = fw.getLinkedParts().iterator();
		while (itr.hasNext())
			((ColumnPart) itr.next()).setParent(null);
		// A flow left with no head part removes itself from its parent.
		if (getHeadFw() == null)
			detach();
	}

	/**
	 * Ends this flow at the primary part of the given part and moves the parts
	 * following it into a new flow.
	 */
	void splitBefore(ColumnPart split) throws Exception {
		ColumnPart fw = split.getPrimary();
		// The part after the split point becomes the first part of the new flow; getChildren(prev,
		// null) takes it and every part after it.
		ColumnPart prev = fw.getNextPart(true);
		setLast(fw.getTopPart());
		LayoutNode fn = new LayoutNode();
		Part[] clones = getChildren(prev, null);
		for (int i = 0; i < clones.length; i++) {
			ColumnPart fw2 = (ColumnPart) clones[i];
			fw2.markDirty(3);
			fw2.setParent(fn);
		}
		// clones is expected to hold at least one part here; with no part after the split point,
		// clones[0] would throw.
		fn.setFirst(clones[0]);
		fn.setLast(clones[clones.length - 1]);
		fn.setOwnerLayout(fn.getFirstFw().sectionOf());
		for (int i = 0; i < clones.length; i++) {
			ColumnPart fw2 = (ColumnPart) clones[i];

			if (!fw2.ownsSheet())
				continue;
			// Start and end flows are derived again from the sheet's first and last parts, because
			// those parts may now belong to the new flow.
			fw2.sectionOf().setStartFlow(fw2.sectionOf().getFirstNode().getFlow());
			fw2.sectionOf().setEndFlow(fw2.sectionOf().getLastNode().getFlow());
			fw2.sectionOf().invalidate();
		}
		// The new flow is inserted right after this one, in the sheet that owns its first part.
		fn.getFirstFw().sectionOf().insertBetween(this, null, fn, true);
	}

	/**
	 * If the given part is a first child, moves all parts of this flow into a
	 * new flow and points the affected sheets at it; otherwise splits this
	 * flow before the given part.
	 */
	@Override
	void splitChild(Part sy, Group goal) throws Exception {
		ColumnPart fw = (ColumnPart) sy;
		if (fw.isFirstChild()) {
			LayoutNode fn = new LayoutNode();
			// The new flow goes in between this flow and nextSibling and takes over all of its
			// parts; this flow is then left empty.
			getAbf().insertBetween(this, nextSibling,
					fn, true);
			Part[] clones = getChildren(null, null);
			for (int i = 0; i < clones.length; i++)
				((ColumnPart) clones[i]).setParent(fn);

			/*
			 * sheets that referred to this flow now refer to the new one
			 */
			for (int i = 0; i < clones.length; i++) {
				ColumnPart fw2 = (ColumnPart) clones[i];
				Sheet sheet = fw2.sectionOf();
				if (sheet.getEndFlow() == this)
					sheet.setEndFlow(fn);
				// Any sheet starting at this flow, our own included, now starts at the new flow.
				if (sheet.getStartFlow() == this)
					sheet.setStartFlow(fn);
			}

			fn.setLast(clones[0]);
			fn.setFirst(clones[clones.length - 1]);
			setLast(null);
			setFirst(null);
		} else {
			splitBefore(fw);
		}
	}

	@Override
	boolean markDirty(int mask) throws Exception {
		if (super.markDirty(mask))
			return true;
		// Bit 1 of the mask drops the cached obstacle lists, which are rebuilt lazily by their
		// getters. This is skipped when the super call returns true.
		if ((mask & 1) != 0) {
			leftRuns = null;
			leftSegments = null;
			rightRuns = null;
			rightSegments = null;
		}
		return false;
	}

	@Override
	app.stream.Drawable getApsProperty() throws Exception {
		if (super.getApsProperty() == null) {
			long size = app.stream.Codes.encode(getSize());
			app.stream.GroupShape group = new app.stream.GroupShape(size, getBoxStart());
			ArrayList content = new ArrayList();
			// Order sets the drawing stack: left runs, then linked boxes, left segments, right
			// runs, the parts themselves, and right segments last.
			appendAll(content, getLeftRuns());
			if (getLeftLink() != null)
				app.stream.Lists.add(content,
						getLeftLink().getApsProperty());
			if (getRightLink() != null)
				app.stream.Lists.add(content,
						getRightLink().getApsProperty());
			appendAll(content, getLeftSegments());
			appendAll(content, getRightRuns());
			ShapeConverter.addParts(content, this);
			appendAll(content, getRightSegments());

			// the clip goes on top or at the very bottom of the content
			BorderGeometry shape = ShapeConverter.buildGeometry(this);
			// A foreground clip is appended so it is drawn over everything; otherwise it goes in
			// at index 0, below all content.
			if (shape != null) {
				app.stream.Group clip = ShapeConverter.buildPath(shape);
				if (shape.isForeground())
					app.stream.Lists.add(content, clip);
				else
					content.add(0, clip);
			}
			group.setChildren(content);
			super.setApsProperty(group);
		}
		return super.getApsProperty();
	}

	@Override
	void setApsProperty(app.stream.Drawable c) throws Exception {
		super.setApsProperty(c);

		/*
		 * when the drawable is reset, the cached obstacles are reset too
		 */
		if (c == null) {
			// The cached nodes' drawables are held inside this group's drawable, so they are
			// cleared with it.
			resetAll(leftRuns);
			resetAll(leftSegments);
			resetAll(rightRuns);
			resetAll(rightSegments);
		}
	}

	/**
	 * A flow is active when it has no previous sibling flow.
	 */
	@Override
	boolean isActive() {
		return null == getPrevFlow();
	}

	@Override
	long getPoint() throws Exception {
		return getOrigin();
	}

	/**
	 * Sets up ascent, descent and margins of this flow.
	 */
	void isTopLevelFlow() throws Exception {
		setAscent(0);
		// The last sibling has no descent; any other flow takes the trailing extent of the flow
		// after it.
		setDescent(isLastSibling() ? 0 : prevSibling
				.getTrailingExtent());
		ShadowStyle pgf = getAbf().getStyle();
		setLeftMargin(pgf.getLeftMargin());
		setRightMargin(pgf.getRightMargin());
	}

	LayoutNode getPrevFlow() {
		return (LayoutNode) nextSibling;
	}

	LayoutNode getNextFlow() {
		return (LayoutNode) prevSibling;
	}

	/** The page after this one (linkAround puts it in nextSibling). */
	@Override
	Part getNextSibling() {
		return nextSibling;
	}

	/** The page before this one (held in prevSibling). */
	@Override
	Part getPreviousSibling() {
		return prevSibling;
	}

	/** Same as getPrevFlow: the page before this one. */
	LayoutNode getPrevNode() {
		return getPrevFlow();
	}

	/** Same as getNextFlow: the page after this one. */
	LayoutNode getNextNode() {
		return getNextFlow();
	}

	/** Same as getAbf: the sheet (section layout) this page belongs to. */
	/** The owner the flow shares with its head part (set when a sheet-owning part arrives). */
	private Ends owner;

	@Override
	Ends getOwner() {
		return owner;
	}

	@Override
	void setOwner(Ends owner) {
		this.owner = owner;
	}

	Sheet getSheet() {
		return getAbf();
	}

	ColumnPart getFirstFw() {
		return (ColumnPart) getFirst();
	}

	ColumnPart getLastFw() {
		return (ColumnPart) getLast();
	}

	ContentBox getLeftLink() {
		return leftLink;
	}

	void setLeftLink(ContentBox l) {
		// The box is told about this flow before the field is set; with null, the old box gets no
		// notice.
		if (l != null)
			l.link(this);
		leftLink = l;
	}

	ContentBox getRightLink() {
		return rightLink;
	}

	void setRightLink(ContentBox l) {
		if (l != null)
			l.link(this);
		rightLink = l;
	}

	/**
	 * Returns the first component of the sheet's packed margins for this
	 * flow's page side.
	 */
	int getStartMargin() {
		// Margins are packed as a point; odd and even line numbers choose different margin pairs.
		return app.stream.Points.getX(getAbf().computeOffset(
				isWithinBounds()));
	}

	/**
	 * Like {@link #getStartMargin()}, but returns the second component.
	 */
	@Override
	int getEndMargin() {
		return app.stream.Points.getY(getAbf().computeOffset(
				isWithinBounds()));
	}

	/** The width of the page's start margin: the space between the page's left edge and its text (getStartMargin). */
	int getStartEdge() {
		return getStartMargin();
	}

	/** Where the page's end margin begins: the page width less the end margin. */
	int getBeginEdge() throws Exception {
		return getWidth() - getEndMargin();
	}

	/** The page's right edge: its width. */
	int getEndEdge() throws Exception {
		return getWidth();
	}

	/**
	 * Returns the trailing extent for the left side.
	 */
	int getStartLimit() throws Exception {
		return computeStartLimit(false);
	}

	int computeStartLimit(boolean withFutures) throws Exception {
		// The result is never less than the sheet's minimum extent; a left link can only push it
		// further out.
		int max = getAbf().getMinExtent();
		if (getLeftLink() != null && !getAbf().getStyle().isNegative(true)) {
			int te = getLeftLink().getTrailingExtent();

			/*
			 * while editing, the flow filter's estimated max width is used
			 * instead
			 */
			if (withFutures && getDocument().getView().isEditing()
					&& getLeftLink().hasCurrent())
				te = getDocument().getFlowFilter().getMaxWidth(true);
			// For example, with a minimum extent of 10 and a link trailing extent of 25, the limit
			// is 25.
			max = Math.max(max, te);
		}
		return max;
	}

	/**
	 * Returns the leading extent for the right side.
	 */
	int getEndLimit() throws Exception {
		return computeEndLimit(false);
	}

	int computeEndLimit(boolean withFutures) throws Exception {
		// Base value: right margin less the absolute indent, so with 500 and -20 it is 480. A
		// right link can only lower it.
		int min = getAbf().getStyle().getRightMargin()
				- Math.abs(getAbf().getStyle().getIndent());
		if (getRightLink() != null && !getAbf().getStyle().isNegative(false)) {
			// The footer's top (its descent; its leading extent is its right edge).
			int te = getRightLink().getDescent();

			/*
			 * while editing, the flow filter's estimated min width is used
			 * instead
			 */
			if (withFutures && getDocument().getView().isEditing()
					&& getRightLink().hasCurrent())
				te = getDocument().getFlowFilter().getMinWidth(false);
			min = Math.min(te, min);
		}
		return min;
	}

	/** The columns of this line from first to last (inclusive), in sibling order. */
	ColumnPart[] collectRange(ColumnPart first, ColumnPart last) {
		java.util.ArrayList<ColumnPart> list = new java.util.ArrayList<ColumnPart>();
		for (Part p = first; p != null; p = p.getNextSibling()) {
			list.add((ColumnPart) p);
			if (p == last) {
				break;
			}
		}
		return list.toArray(new ColumnPart[list.size()]);
	}

	ColumnPart getHeadFw() {
		return getFirstFw();
	}

	ColumnPart getOtherEnd() {
		return null == getLastFw() ? null
				: getLastFw().getPrimary();
	}

	Sheet getAbf() {
		return (Sheet) getOwnerLayout();
	}

	ColumnPart[] getParts(ColumnPart start,
			ColumnPart end) {
		if (null == start)
			start = getHeadFw();
		ArrayList buf = new ArrayList();
		// Walking stops at the first part that belongs to another flow, or once end has been
		// added, which makes end inclusive.
		while (null != start && this == start.getFlow()) {
			app.stream.Lists.add(buf, start);
			if (start == end)
				break;
			start = start.getNextPart(true);
		}
		return app.stream.Lists
				.toArray(buf, ColumnPart.class);
	}

	ArrayList getLeftRuns() throws Exception {
		if (leftRuns == null)
			collectLeft();
		return leftRuns;
	}

	ArrayList getLeftSegments() throws Exception {
		if (leftSegments == null)
			collectLeft();
		return leftSegments;
	}

	ArrayList getRightRuns() throws Exception {
		if (rightRuns == null)
			collectRight();
		return rightRuns;
	}

	ArrayList getRightSegments() throws Exception {
		if (rightSegments == null)
			collectRight();
		return rightSegments;
	}

	int getSequenceIndex() {
		FloatSequence text = (FloatSequence) getSection();
		// -1 means there is no section, or the listener cannot find this flow.
		return text != null && text.hasListener().seek(this) ? text
				.hasListener().getIndex() : -1;
	}

	/** The index of this flow (page) in the document's page list, -1 when it is not listed. */
	int getIndex() {
		NodeList pages = getDocument().getPages().getCounter();
		return pages.seek(this) ? pages.getIndex() : -1;
	}

	/**
	 * Computes the line number of this flow, relative to the nearest previous
	 * sheet whose style carries a line offset.
	 */
	int computeLineNumber() {
		if (getAbf() == null || getSection() == null)
			return -1;
		// a value cached by the flow filter is reused
		if (isEditedFlow()
				&& getDocument().getFlowFilter().hasCachedLine())
			return getDocument().getFlowFilter().getCachedLine();
		NodeList morphs = getDocument().getPages()
				.getCounter();
		morphs.seek(this);
		int max = morphs.getIndex();
		int before = 0;
		int lines = 1;
		// In page mode 3, a continued sheet adds one to the starting count.
		if (getAbf().getStyle().getPageMode() == 3
				&& getAbf().isContinued())
			lines++;
		/*
		 * find the nearest sheet with a line offset and count from there
		 */
		for (Sheet node = getAbf(); null != node; node = node
				.getPrevLayout())
			if (!node.getStyle().hasLineOffset())
				continue;
			else {
				morphs.seek(node.getStartFlow());
				before = morphs.getIndex();
				lines = node.getStyle().getLineOffset();
				// When counting starts at a first flow, the offset is lowered by one so that flow
				// gets the offset itself. For example, offset 5, index 12 and a base of 10 give
				// line 6.
				if (node.getStartFlow().isFirst())
					lines--;
				break;
			}
		int line = lines + max - before;
		if (isEditedFlow())
			getDocument().getFlowFilter().setCachedLine(line);
		return line;
	}

	boolean isEditedFlow() {
		return getSection() != null
				&& getDocument().getFlowFilter() != null
				&& getDocument().getFlowFilter()
						.contains(this);
	}

	boolean isWithinBounds() {
		// Page side comes from line-number parity, so a result of -1 counts as odd.
		return app.stream.Strings.isOdd((long) computeLineNumber());
	}

	/** An odd page number puts the page on the right-hand side (same as isWithinBounds). */
	boolean isRightSide() {
		return isWithinBounds();
	}

	int getBoxStart() {
		ShadowStyle pgf = getAbf().getStyle();
		return isLastSibling() ? pgf.getEndSpacing() : pgf
				.getBetweenSpacing();
	}

	int getLeadingSpacing() {
		return getAbf().getStyle().getStartSpacing();
	}

	/** A page's extent down the page is its height (a float is kept within it, ColumnFloater.clampToSize). */
	@Override
	int getExtent() throws Exception {
		return getHeight();
	}

	ExclusionList getExclusions() {
		return getLineCache(true);
	}

	ExclusionList getLineCache(boolean create) {
		if (lineCache == null && create)
			lineCache = new ExclusionList(this);
		return lineCache;
	}

	ItemList getStartFloats() {
		return getStartFloatList(true);
	}

	ItemList getStartFloatList(boolean create) {
		if (startFloats == null && create)
			startFloats = new ItemList();
		return startFloats;
	}

	/** The floaters placed on the page (its start float list, as PageView draws them). */
	ItemList getFloaters(boolean lazy) {
		return getStartFloatList(lazy);
	}

	ItemList getEndFloats() {
		return getEndFloatList(true);
	}

	ItemList getEndFloatList(boolean create) {
		if (endFloats == null && create)
			endFloats = new ItemList();
		return endFloats;
	}

	/** The document's page format (its settings): LayoutNode.isPageBoundary reads mirror and fold modes from it. */
	DocumentStyle getFormat() {
		return getDocument().getDocumentStyle();
	}

	/**
	 * Checks this flow against the next flow: the first part must be the last
	 * sibling, and depending on the page mode, the format and the style's line
	 * offset both flows must lie on the same page side.
	 */
	boolean isPageBoundary() {
		if (getNextFlow() == null)
			return false;
		if (getFirstFw() == null)
			return false;
		if (!getFirstFw().isLastSibling())
			return false;

		boolean fixedPos;
		switch (getAbf().getStyle().getPageMode()) {
		case 3:
			// Modes 3 and 4 pick opposite parity for a fixed position; any other mode is always
			// fixed.
			fixedPos = !isWithinBounds();
			break;
		case 4:
			fixedPos = isWithinBounds();
			break;
		default:
			fixedPos = true;
		}
		if (!fixedPos)
			return true;
		if (getFormat().getMode() != 1 && !getFormat().isFlexible())
			return false;

		if (!getAbf().getStyle().hasLineOffset())
			return false;

		return getNextFlow().isWithinBounds() == isWithinBounds();
	}

	/**
	 * The offset of the first node of the float's first row relative to the
	 * float box anchored at the head part, or 0 if there is none.
	 */
	long getFloatOffset() throws Exception {
		if (isFirst() || getHeadFw().getAnchor().getFlags() != 8)
			return 0;
		FlowBox before_float = (FlowBox) getHeadFw().getAnchor();
		if (!before_float.isFloatingBox())
			return 0;

		LayoutContext2 frm = before_float.getBlock().getContext();
		long point_before = frm.firstRow().getFirstNode().getPoint();
		long point_float = before_float.getPoint();
		// The Y difference also takes off the context's top offset, so the result is measured from
		// the first row's content.
		long offset = app.stream.Points.pack(app.stream.Points.getX(point_float) - app.stream.Points.getX(point_before),
				app.stream.Points.getY(point_float) - frm.getSpanTop() - app.stream.Points.getY(point_before));

		return offset;
	}

	private void collectLeft() throws Exception {
		leftRuns = new ArrayList();
		leftSegments = new ArrayList();
		// Both linked boxes feed the left lists; the right lists come from this flow's own parts
		// and from the anchoring float.
		if (getLeftLink() != null)
			collectRuns(getLeftLink(), leftRuns, leftSegments);
		if (getRightLink() != null)
			collectRuns(getRightLink(), leftRuns, leftSegments);
		Obstacles.prepare(leftRuns);
		Obstacles.prepare(leftSegments);
	}

	private void collectRight() throws Exception {
		rightRuns = new ArrayList();
		rightSegments = new ArrayList();
		collectRuns(this, rightRuns, rightSegments);
		collectFromQuery(rightRuns, rightSegments);
		Obstacles.prepare(rightRuns);
		Obstacles.prepare(rightSegments);
	}

	private static void collectRuns(Group parent, ArrayList runs,
			ArrayList segs) throws Exception {
		if (parent == null)
			return;
		if (parent.getFlags() == 32) {
			for (Part sym = parent.getFirst(); sym != null; sym = sym
					.getNextSibling()) {
				LayoutBox md = (LayoutBox) sym;
				// Only wrapping boxes of kind 25604 count as obstacles; a column of 0 or more
				// makes a box a segment, otherwise it is a run.
				if (md.isTopLevelFlow() != 25604
						|| !md.getWrapInfo().getStyle().isWrapping())
					continue;
				prepareRun(md);
				if (md.getWrapInfo().getColumn() >= 0)
					app.stream.Lists.add(segs, md);
				else
					app.stream.Lists.add(runs, md);
			}
			return;
		}
		for (Part sym = parent.getFirst(); sym != null; sym = sym
				.getNextSibling()) {
			Group elt = (Group) sym;
			if (sym.getFlags() == 16
					&& ((LayoutFrame) sym).isInlineFlow())
				elt = Arranger.findPrevLine(
						(LayoutFrame) sym, false);
			collectRuns(elt, runs, segs);
		}
	}

	private void collectFromQuery(ArrayList runs,
			ArrayList segs) throws Exception {
		if (isFirst())
			return;
		FlowBox fb = app.stream.Casts.as(getHeadFw().getAnchor(), FlowBox.class);
		if (fb == null || !fb.isFloatingBox())
			return;
		// Rows are collected only while their range is open, so the walk ends at the first closed
		// row.
		for (BlockContainer hr = fb.getBlock().getContext().firstRow(); hr != null
				&& hr.getRange().isOpen(); hr = hr.getNext())
			collectRuns(hr.getBox(), runs, segs);
	}

	/**
	 * Makes sure that the floater of the given {@link LayoutBox} has a
	 * position.
	 */
	private static void prepareRun(LayoutBox md) throws Exception {
		FloaterBase bl = FloaterBase.createFromSource(md);
		if (!bl.hasPosition())
			bl.assignPosition();
	}

	/**
	 * Resets the drawables of all given nodes.
	 */
	private static void resetAll(ArrayList segs) throws Exception {
		if (segs == null)
			return;
		Iterator itr = segs.iterator();
		while (itr.hasNext())
			((ImageNode) itr.next()).setApsProperty(null);
	}

	/**
	 * Adds the drawables of all given nodes to the given list.
	 */
	private void appendAll(ArrayList list, ArrayList segs)
			throws Exception {
		Iterator itr = segs.iterator();
		while (itr.hasNext())
			app.stream.Lists
					.add(list,
							((ImageNode) itr.next())
									.getApsProperty());
	}

	/** Content boxes linked on the left and right side. */
	private ContentBox leftLink, rightLink;

	private ExclusionList lineCache;

	/** Item lists, created on demand. */
	private ItemList startFloats, endFloats;

	/** The document settings (flow mode decides how the side boxes share the width). */
	DocumentStyle getSettings() {
		DocumentLayout2 doc = getDocument();
		return doc != null ? doc.getDocumentStyle() : new DocumentStyle(null);
	}

	/** Cached obstacle lists, rebuilt on demand. */
	private ArrayList leftRuns, leftSegments, rightRuns,
			rightSegments;

	/** The advance of a flow is its width, whatever the index (FloatPlacer.overflowsSegment). */
	int getAdvance(int index) throws Exception {
		return getWidth();
	}
}
