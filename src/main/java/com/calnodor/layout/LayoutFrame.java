package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.IntRect;
import app.stream.Lists;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ShapeGroup;
import java.util.ArrayList;

/**
 * A frame part owned by a LayoutContext. Its exclusion lists are per-instance caches that are
 * created only on request.
 */
class LayoutFrame extends LayoutGroup {
	private ExclusionList exclusions;
	private ItemList leftExclusions;
	private ItemList rightExclusions;
	private int offset;

	@Override
	int getFlags() {
		// This is the same kind code that LayoutContext.getKind returns and that
		// LayoutContext.findGroup tests before deferring to section properties.
		return 16;
	}

	@Override
	Part getNextSibling() {
		// next part of the same frame
		if (null != getNextPart() && getNextPart().getFrame() == getFrame())
			return getNextPart();
		// locate sibling within the following contexts
		if (null != getLayoutContext().getParent()) {
			for (Attributes ls = getLayoutContext().getParent(); null != ls; ls = ls.getNext2()) {
				// The inner walk follows nextSibling from the first child and stops at the first
				// part owned by another context; parts with no owner are passed over.
				for (Part s1 = ls.getFirstChild(); null != s1 && (ls == s1.getOwnerLayout() || null == s1.getOwnerLayout()); s1 = s1.nextSibling) {
					if (s1.getOwnerLayout() == ls && s1.getGroup() == getFrame())
						return s1;
				}
			}
		}
		return null;
	}

	@Override
	Part getPreviousSibling() {
		// previous part of the same frame
		if (null != getPrevious() && getPrevious().getFrame() == getFrame())
			return getPrevious();
		// locate sibling within the preceding contexts
		if (null != getLayoutContext().getPeer()) {
			for (Attributes ls = getLayoutContext().getPeer(); null != ls; ls = ls.getPrevious2()) {
				for (Part s1 = ls.getLastChild(); null != s1 && (ls == s1.getOwnerLayout() || null == s1.getOwnerLayout()); s1 = s1.prevSibling) {
					if (s1.getGroup() == getFrame())
						return s1;
				}
			}
		}
		return null;
	}

	@Override
	void setData() throws Exception {
		// This only acts when the frame has parts. Each child is detached from the group first and
		// then removed through its own owner.
		if (null != getFrame() && getFrame().hasParts()) {
			Group group = getFrame();
			for (Part part : getFrame().getChildren(null, null)) {
				group.detachChild(part, true);
				part.getOwnerLayout().removeChild(part);
			}
			return;
		}
	}

	@Override
	int getLeftInset() throws Exception {
		return FrameMetrics.computeLeftWidth(getLayoutContext());
	}

	/** A cell's lines start after its left inset (LayoutUtils.computeRelativeOffset). */
	@Override
	int getContentLeft() throws Exception {
		return getLeftInset();
	}

	@Override
	int getLeftWidth() throws Exception {
		return getFrame().getContentWidth();
	}

	@Override
	int getRightInset() throws Exception {
		return FrameMetrics.computeRightWidth(getLayoutContext());
	}

	@Override
	int marginTotal() {
		return getFrame().getMarginTotal();
	}

	@Override
	boolean locked() {
		return getLayoutContext().isLocked();
	}

	@Override
	int getFlowWidth() throws Exception {
		return FrameMetrics.computeLineSpan(getLayoutContext());
	}

	@Override
	int getRightMargin() throws Exception {
		// Only position 1, the first of a linked chain, caches the margin; every other position
		// reads the frame's margin on each call.
		if (getLayoutContext().getPosition() != 1)
			return getFrame().getRightMargin();
		// computed lazily for the first context of a linked chain
		if (Integer.MIN_VALUE == super.getRightMargin())
			super.setRightMargin(FrameMetrics.computeSpan(this, true));
		return super.getRightMargin();
	}

	@Override
	int getTrailingSpace() throws Exception {
		if (isHidden2())
			return 0;
		// continued contexts have no trailing space
		if (null != getLayoutContext().getPrev())
			return 0;
		return FrameMetrics.computeMinimumWidth(this);
	}

	@Override
	int getWrapHeight() {
		throw new IllegalStateException();
	}

	/** Moves the part and this frame's children after it into the target frame. */
	void splitAt(Part part, LayoutFrame target) throws Exception {
		part.moveAllInto(target);
	}

	/**
	 * A cell's part keeps its place in its row and its cell when its lines go on into its next part
	 * (PartCollector.splitRow), none left or not; Group.move would detach an emptied one.
	 */
	@Override
	void move(final Part part, final Group to) throws Exception {
		remove(part, false);
		to.append(part);
	}

	@Override
	Part shallowCopy() {
		// The copy drops its exclusion caches so they are rebuilt lazily for the copy.
		LayoutFrame copy = (LayoutFrame) super.shallowCopy();
		copy.leftExclusions = null;
		copy.rightExclusions = null;
		copy.exclusions = null;
		return copy;
	}

	// Names the float code uses for the lists above: impact 2 (left float in a frame) goes to the
	// start list, impact 4 to the end list; the end floats are the movable anchored items.
	ItemList getStartExclusions() {
		return getLeftExclusions();
	}

	ItemList getEndExclusions() {
		return getRightExclusions();
	}

	ItemList getAnchoredItems() {
		return getRightExclusions();
	}

	ItemList getFrameFloats() {
		return getLeftExclusions();
	}

	ItemList getLeftExclusions(boolean lazy) {
		return leftExclusions(lazy);
	}

	/** The frame's place in its row (LayoutContext.isFlowing asks it): the frame itself. */
	LayoutFrame getFlowInfo() {
		return this;
	}

	/** The frame is the row's last one, the one that holds the row's end mark. */
	boolean isLeftFloat() {
		return getParent() instanceof FlowBox && getNextSibling() == null;
	}

	ItemList getFloaters(boolean lazy) {
		return leftExclusions(lazy);
	}

	ExclusionList getRightExclusions(boolean lazy) {
		return ensureExclusions(lazy);
	}

	ExclusionList getFrameExclusions(boolean lazy) {
		return ensureExclusions(lazy);
	}

	int getOffset() {
		return offset;
	}

	/**
	 * The frame that holds this frame's content gone on past a split: its next part (nextSibling,
	 * the frame Arranger.arrangeRange splits into), whose children detachAll takes back.
	 */
	Group getContainer() {
		return getNextPart();
	}

	/** The cell whose borders this frame draws (FrameMetrics.getEdgeWidth takes the cell). */
	/** The outermost frame (table cell) this frame is nested in; itself when it is not nested. */
	LayoutFrame getRootFrame() {
		LayoutFrame root = this;
		while (root.getParent() != null && root.getParent().findFrameAncestor() != null)
			root = root.getParent().findFrameAncestor();
		return root;
	}

	/** The frame (outer table cell) enclosing this frame's row; null at top level. */
	LayoutFrame getOuterFrame() {
		return getParent() == null ? null : getParent().findFrameAncestor();
	}

	/** The nearest enclosing group with the given flags (2: the column). */
	Group getParentRow(int flags) {
		return (Group) findAncestorWithFlag(flags);
	}

	LayoutContext getBorder() {
		return getLayoutContext();
	}

	/** The first box laid out in the frame. */
	Box getFirstItem() {
		return (Box) getFirst();
	}

	Box getLastItem() {
		return (Box) getLast();
	}

	/** The next frame of the same cell (its next part). */
	LayoutFrame getNextInCell() {
		return getPrevious();
	}

	/** The row box (FlowBox) that holds this frame. */
	Box getHostPart() {
		return getFrame();
	}

	int getOuterWidth() throws Exception {
		return getWidth();
	}

	/** The content edges: the frame's edges less its insets. */
	int getInnerLeft() throws Exception {
		return getLeft() + getLeftInset();
	}

	int getInnerRight() throws Exception {
		return getRight() - getRightInset();
	}

	/** A cell's lines start below its row's top, its top margin and border (getLeftWidth). */
	int getContentTop() throws Exception {
		return getLeftWidth();
	}

	int isTopLevelFlow() {
		return offset;
	}

	void mapState(final int offset) {
		this.offset = offset;
	}

	@Override
	Drawable getApsProperty() throws Exception {
		// The shape is built once and cached through setApsProperty. A hidden frame returns null
		// without caching, so it is checked again on the next call.
		if (null == super.getApsProperty()) {
			if (isHidden2())
				return null;
			// retrieve container
			app.stream.Group grp = ShapeConverter.buildContainer(this, false);
			if (!isHidden2()) {
				// locate geometry
				Rect bnds = FrameMetrics.computeLeftRect(this);
				grp.add(Polyline.of(bnds));
				PositionedFrame style = new PositionedFrame(
					grp, getTextStyle());
				ShapeRenderer2.render(bnds, ShapeConverter.buildMargins(
					getLayoutContext().getBox().getOutline()), style);
			}
			ArrayList pathBorders = null;
			ArrayList lineBorders = null;
			// extract original paths
			ArrayList allPaths = ShapeConverter.collectParts(this);
			// These one-element arrays act as out parameters for splitParts; their null starting
			// values are replaced by whatever it fills in.
			final ArrayList[] wraps = { pathBorders };
			final ArrayList[] contents = { lineBorders };
			ShapeConverter.splitParts(this, wraps, contents);
			pathBorders = wraps[0];
			lineBorders = contents[0];
			// Positions 0 and 1 have no previous context, so only they add the collected paths as
			// well.
			if (getLayoutContext().getPosition() == 0 || getLayoutContext().getPosition() == 1)
				Lists.addAll(lineBorders, allPaths);
			Lists.addAll(lineBorders, pathBorders);
			// Auto-width layout modes put all lines into one group that carries the rotation
			// transform.
			if (getLayoutContext().usesAutoWidth()) {
				// add wrap group
				ShapeGroup wrapper = createGroup(lineBorders);
				lineBorders.clear();
				Lists.add(lineBorders, wrapper);
			}
			// render line elements
			grp.addAll(lineBorders);
			// save container
			setApsProperty(grp);
		}
		return super.getApsProperty();
	}

	/**
	 * The background of the cell drawn apart from its content (a spanning merged cell): its shading
	 * over its bounds (filled with the shading's colour); with the outline flag, also the outline of
	 * the bounds. The target is the group the background is set on.
	 */
	Drawable createBackground(app.stream.Group target, boolean outline) throws Exception {
		app.stream.Group grp = new app.stream.Group();
		Rect bnds = FrameMetrics.computeLeftRect(this);
		ShapeRenderer2.render(bnds, getLayoutContext().getBox().getShading(), new PositionedFrame(grp, 0));
		if (outline)
			grp.add(Polyline.of(bnds));
		return grp;
	}

	/** The style index of the frame's drawing (PositionedFrame): 0, as ShapeConverter.buildAttributes uses. */
	int getTextStyle() {
		return 0;
	}

	/** Applies minimal layout to child collection bodies. */
	void applyLayoutBounds(final boolean bulletBox) throws Exception {
		setAscent(getLayoutContext().computeStart());
		if (bulletBox)
			setLeftMargin(getLayoutContext().getSpan());
		setRightMargin(1073741823);
		// ensure minimum height
		if (locked())
			setAscent(FrameSpacing.compute(this));
	}

	/** The cell style of the cell this frame lays out. */
	ShapeStyle getBox() {
		return getLayoutContext().getBox();
	}

	/**
	 * A layout frame keeps no attribute store of its own (no caller sets one): 7938, which Borders
	 * reads, is true (the frame is one row's part of its cell, so a cell that goes on in the rows
	 * below draws no bottom border there); every other attribute reads as absent (false).
	 */
	AttrValue getAttribute(int key) {
		return new AttrValue(key == 7938 ? Boolean.TRUE : null);
	}

	LayoutContext getLayoutContext() {
		return (LayoutContext) getOwnerLayout();
	}

	/** The element whose parts the frames of a cell are: its context (Arranger removes an empty part from it). */
	@Override
	Attributes getHolder() {
		return getLayoutContext();
	}

	LayoutFrame getNextPart() {
		return (LayoutFrame) nextSibling;
	}

	LayoutFrame getPrevious() {
		return (LayoutFrame) prevSibling;
	}

	FlowBox getFrame() {
		return (FlowBox) getGroup();
	}

	/** Stores exclusions for this frame and subframes. */
	ExclusionList getExclusions() {
		return ensureExclusions(true);
	}

	/**
	 * With lazy false this returns null if the list was never created; overlapWidth treats null as
	 * no exclusions.
	 */
	ExclusionList ensureExclusions(boolean lazy) {
		if (null == exclusions && lazy)
			exclusions = new ExclusionList(this);
		return exclusions;
	}

	/** Stores floaters intersecting the left side of this frame. */
	ItemList getLeftExclusions() {
		return leftExclusions(true);
	}

	/** Stores floaters intersecting the left side of this frame. */
	ItemList leftExclusions(boolean lazy) {
		if (null == leftExclusions && lazy)
			leftExclusions = new ItemList();
		return leftExclusions;
	}

	/** Stores floaters intersecting the right side of this frame. */
	ItemList getRightExclusions() {
		return rightExclusions(true);
	}

	/** Stores floaters intersecting the right side of this frame. */
	ItemList rightExclusions(boolean lazy) {
		if (null == rightExclusions && lazy)
			rightExclusions = new ItemList();
		return rightExclusions;
	}

	int computeLeftOverlap() throws Exception {
		int lineStart = getFrame().getContentWidth();
		return overlapWidth(leftExclusions(false), IntRect.EMPTY, lineStart);
	}

	/** Same as computeRightOverlap, for line bounds given as a float rectangle. */
	int computeRect(final stream.Rect lineBounds) throws Exception {
		return computeRightOverlap(new IntRect(Math.round(lineBounds.getX()), Math.round(lineBounds.getY()),
				Math.round(lineBounds.getWidth()), Math.round(lineBounds.getHeight())));
	}

	/** The frame's own width value is the extent of its content down the row (LayoutPass aligns a cell's text in the free space below it). */
	int getWidthValue() throws Exception {
		return FrameMetrics.computeMinimumWidth(this);
	}

	/**
	 * The line box whose state the frame's alignment reads: its first line; a part of the cell that
	 * a split left without lines reads the cell's first line, in whichever of its parts it stands.
	 */
	BoxNode getStyleModel() {
		BoxNode line = getFirstLine();
		for (LayoutFrame part = getLayoutContext().getStartFrame(); null == line && null != part; part = part.getNextPart())
			line = part.getFirstLine();
		return line;
	}

	/** The frame's first item that is a line box (after a nested table's rows). */
	private BoxNode getFirstLine() {
		Box item = getFirstItem();
		while (item != null && !(item instanceof BoxNode))
			item = (Box) item.getNextSibling();
		return (BoxNode) item;
	}

	int computeRightOverlap(final IntRect lineBounds) throws Exception {
		return overlapWidth(rightExclusions(false), lineBounds, lineBounds.getExtent());
	}

	/**
	 * Example: floater edges at 120 and 90 with lineEnd 100 give 20. If no floater counts, overlap
	 * stays Integer.MIN_VALUE and the result is 0. Empty line bounds make every floater count.
	 */
	private static int overlapWidth(final ItemList exclusions, final IntRect lineBounds, final int lineEnd) throws Exception {
		if (null == exclusions)
			return 0;
		// only floaters intersecting the line count unless the line bounds are empty
		final boolean adopt = !lineBounds.isEmpty();
		// find farthest intersecting edge
		int overlap = Integer.MIN_VALUE;
		for (FloaterBase fl : (Iterable<FloaterBase>) exclusions)
			if (!adopt || fl.getLayoutPosition().intersects(lineBounds))
				overlap = Math.max(overlap, fl.getLayoutPosition().getMax());
		return (overlap > lineEnd) ? overlap - lineEnd : 0;
	}

	/** Removes all anchored children from this frame. */
	boolean detachAll() throws Exception {
		Part[] children = getContainer().getChildren(null, null);
		for (int i = 0; i < children.length; i++) {
			getContainer().detachChild(children[i], true);
			removeSkipped(children[i]);
		}
		return true;
	}

	/**
	 * Takes back a part that a split moved on into the frame's next part (detachAll): it follows
	 * this frame's last part again, to be laid out and split anew with them.
	 */
	void removeSkipped(Part part) throws Exception {
		append(part);
	}

	/** The frame of a row's end mark ends the line (isHidden2; LayoutPass stops its walks there). */
	boolean endsLine() {
		return isHidden2();
	}

	/** The right edge an auto-width line gets from its span (LayoutPass.findLastBox); 0 = none (reset). */
	void setRightEdge(int edge) {
		rightEdge = edge;
	}

	int getRightEdge() {
		return rightEdge;
	}

	/** The frame got a right edge from its span (a set edge, not 0, makes it a right-edge frame). */
	boolean isRightEdge() {
		return rightEdge != 0;
	}

	private int rightEdge;

	/** The vertical alignment offset of the frame's content (the offset its boxes take, mapState). */
	int getAlignmentOffset() {
		return getOffset();
	}

	void setAlignment(int offset) {
		mapState(offset);
	}

	/** The frame takes no space while its row box does not (a hidden row, NodeUtil.isCollapsed). */
	boolean isCollapsed() {
		return NodeUtil.isCollapsed(getFrame());
	}

	/** Determines whether frame is blocks on both sides. */
	boolean isHidden2() {
		return getLayoutContext().isLocked2();
	}

	/** The row's end mark (the frame loops of ElementWidth stop there): same as isHidden2. */
	boolean isTerminal() {
		return isHidden2();
	}

	boolean isBreak() {
		return isHidden2();
	}

	/** Determines whether frame may push text to the right. */
	boolean isInlineFlow() {
		// Positions 0 and 1 have no previous context and never push text.
		switch (getLayoutContext().getPosition()) {
			case 0:
			case 1:
				return false;
			default:
				break;
		}
		return getGroup().isFirstChild();
	}

	/** Adjusts height (called from within table) of row in nested frame. */
	void relayoutHeight(final int height) throws Exception {
		// Nothing happens when the width already equals the height or the frame is the first.
		if (getWidth() == height || isFirst())
			return;
		// remember current values
		int h1 = getWidth();
		int w1 = getAscent();
		// add in height, then layout
		setLeftMargin(height + getRightInset() + getLeftInset());
		FrameWrapper.markGroupDirty(this);
		Arranger.arrange(this, true);
		// restore previous values
		setLeftMargin(h1);
		setAscent(w1);
	}

	Matrix rotateTransform(final Matrix existing, final boolean graphBase) throws Exception {
		// copy matrix, if required
		Matrix at = (null == existing) ? new Matrix() : existing.copy();
		// geometry is required
		Rect rc = FrameMetrics.computeRectWithPadding(this, true);
		// operations differ based on layout mode
		switch (getLayoutContext().getBox().getLayoutMode()) {
			case 1:
			case 5:
				at.rotate(90, PointCodec.toPoint(rc.getX(), rc.getY()), 1);
				at.translate(rc.getWidth(), 0, 1);
				break;
			case 3:
				at.rotate(-90, PointCodec.toPoint(rc.getX(), rc.getY()), 1);
				at.translate(0, rc.getHeight(), 1);
				break;
			default:
				break;
		}
		// report transform
		return at;
	}

	/** Creates shape to manage wraps (e.g., compute bounds). */
	private ShapeGroup createGroup(final ArrayList border) throws Exception {
		ShapeGroup group = new ShapeGroup();
		group.setTransform(rotateTransform(
			group.getTransform(), false));
		group.addAll(border);
		return group;
	}


	/** The paragraph block the frame is anchored to: the block of its first line box (BreakBox). */
	LayoutBox2 getAnchor() {
		return getFirstItem() instanceof BoxNode ? ((BoxNode) getFirstItem()).getTypeset() : null;
	}
}
