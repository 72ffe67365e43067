package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Drawable;
import app.stream.Lookup;
import app.stream.Metrics;
import app.stream.PointCodec;
import java.util.HashMap;

/**
 * An image node box represents a shape or image or graphic 
 * object node during the layout process.
 * 
 */
class ImageNode extends LayoutBox implements Bridge {
	
	/**
	 * Creates a new instance for the given node.
	 * 
	 * @param nodeToAdd an autoshape or image node
	 * @throws Exception if the node type is invalid
	 */
	ImageNode(ContainerNode nodeToAdd) throws Exception {
		// create throws for node types it does not handle. bind runs afterwards so the wrapper can
		// record this node.
		this.nodeBox = NodeBox.create(nodeToAdd);
		this.nodeBox.bind(this);
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return 1;
	}

	@Override
	int isTopLevelFlow() {
		return 25604;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getRightMargin()
	 */
	@Override
	int getRightMargin() throws Exception {
		// Display mode 0 keeps the base margin; other modes use offset plus max width.
		if (getStyleModel().getFloatStyle().getDisplayMode()==0)
			return super.getRightMargin();
		else
			return getMinOffset()+getMaxWidth();
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getTrailingSpace()
	 */
	@Override
	int getTrailingSpace() throws Exception {
		return Codes.toCode((float)nodeBox.getUpper());
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getTextExtent()
	 */
	@Override
	int getTextExtent() throws Exception {
		// Block-level nodes take the parent's left margin instead of the node's own lower
		// dimension.
		if(isBlockLevel()) {
			return getParent().getLeftMargin();
		} else if (canFloat()) {
			// A floating image stands where its floater places it and takes no room in its line.
			return 0;
		} else {
			return Codes.toCode((float)nodeBox.getLower());
		}
	}

	@Override
	int getContainerWidth() throws Exception {
		return super.getContainerWidth()+computeOffset();
	}

	@Override
	int getMinWidthLimit(boolean section) throws Exception {
		// Hidden nodes add nothing, and both limits are clamped at zero. computeOffset is
		// subtracted here but added in getMaxWidth.
		return isHidden() ? 0 : Math.max(0, getTrailingSpace() + getInlineSpacing() - getLayoutContext().computeIndex()
				+ frameOffset() - computeOffset());
	}

	@Override
	int getMaxWidth() throws Exception {
		return isHidden() ? 0 : Math.max(0, getInlineSpacing()
				+ getLayoutContext().computeIndex() + frameOffset() + computeOffset());
	}

	@Override
	int getOffsetWidth() throws Exception {
		// Only block-level nodes in compact documents keep the base value; all others give 0.
		return isBlockLevel() && getDocument().isCompact() ? super.getOffsetWidth() : 0;
	}

	@Override
	int computeHeight() throws Exception {
		return isBlockLevel() && getDocument().isCompact() ? super.computeHeight() : 0;
	}

	@Override
	int getStretchHeight() {
		return 5;
	}

	// vertical correction for image boxes, unless the style set's frame flags are set
	private int computeOffset() throws Exception {
		// Only image wrappers get a correction. A trailing space of 1000 against image height plus
		// half the line gap of 800 gives 200.
		ImageBox2 image = Lookup.find(nodeBox, ImageBox2.class);
		boolean bNeedsFix = image!=null && !getPaintTarget().getStyleSet().getFrameFlags().isSet();
		return bNeedsFix ? getTrailingSpace()-Codes.toCode(
				image.getSize().getHeight()+getLayoutContext().getFormat().getLineGap()/2f) : 0;
	}

	@Override
	ColumnGrid createRenderer(boolean init) {
		// With init false this returns null unless a grid was created earlier.
		if (cursorBox==null && init  )
			cursorBox = new ColumnGrid(this);
		return cursorBox;
	}

	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		// A fresh wrapper is built from the same source node. The line links are not copied here;
		// relinkFrom restores them.
		if (box==null)
			box = new ImageNode(getNode());
		ImageNode image = (ImageNode) box;
		
		image.setFloatMode(getFloatMode());
		image.lineIndex = lineIndex;
		image.setSection(getSection());
		
		if(null != cursorBox) {
			// The copy gets its own row in the grid rather than sharing this grid.
			image.cursorBox = cursorBox.insertRow(image);
		}
		
		return super.copy(box);
	}

	@Override
	void relinkFrom(HashMap aSrcMap, LayoutBox box) {
		// aSrcMap maps source boxes to their copies. Forward and back links are set only when the
		// next line was copied too, and each copy sets its own back link this way.
		super.relinkFrom(aSrcMap, box);
		ImageNode aImageNode = (ImageNode) box;
		if (null != aImageNode.getNextLine()) {
			ImageNode imgNode = (ImageNode) aSrcMap.get(aImageNode.getNextLine ());
			if (imgNode != null) {
				setNextLine(imgNode);
				imgNode.setPrevLine(this);
			}
		}
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getLocation()
	 */
	@Override
	long getLocation() throws Exception {
		if (getStyleModel().getFloatStyle().hasDisplay()) {
			FloaterBase floater = FloaterBase.createFromSource(this);
			// Floating display uses the floater's position, or 0 when none can be created.
			return floater==null ? 0 : floater.adjustForFloat(floater.getPaddedExtent());
		}
		else
			return super.getLocation();
	}

	@Override
	Drawable getApsProperty() throws Exception {
		// Built once and cached for later calls.
		if (fragment==null)
			fragment = buildDrawable(new ShapeLayoutNode(this));
		return fragment;
	}

	private Drawable buildDrawable(ShapeLayoutNode aLayout) throws Exception
	{
		PositionedFrame frame = ShapeConverter.buildAttributes(
			this, ShapeConverter.buildStyle(this));
		new PageLayouter(frame, new DefaultRenderListener(), false).drawText(aLayout);
		return frame.getDrawable();
	}

	@Override
	void setApsProperty(Drawable fq) throws Exception {
		if(fq == null) {
			// computeWidth(false) never creates a part, so only an existing pending part is
			// detached.
			ParagraphPart pending = computeWidth(false);
			if (pending != null) {
				detachPending(pending);
			}
		}
	}

	long encodeLocation(LayoutNode tr) throws Exception {
		FloatStyle fs = getStyleModel().getFloatStyle();
		// Each offset is taken from the shift only when isolated or when the style asks for it;
		// otherwise that coordinate is 0.
		boolean bLeft = isIsolated() || fs.getAlign() == 2,
			bTop =  isIsolated() || fs.getMaxWidth() == 3 || fs.getMaxWidth() == 2;
		return PointCodec.encode(Codes.offset(bLeft ? Metrics.startOf(tr.getFloatOffset()): 0), 
								 Codes.offset(bTop ? Metrics.endOf(tr.getFloatOffset()): 0));
	}

	@Override
	boolean isBlockLevel() {
		return getStyleModel().isBlockStyle();
	}

	/**
	 * Unlinks this node from the chain of its previous and next lines 
	 * before detaching it.
	 */
	@Override
	void detach() throws Exception {
		// The neighbours are joined before detaching. Detaching B from A-B-C leaves A-C.
		if (prevLine != null)
			prevLine.setNextLine(nextLine);
		if (nextLine != null)
			nextLine.setPrevLine(prevLine);
		prevLine = nextLine=null;
		
		super.detach();
	}

	String nodeName() {
		return getNodeBox().getName();
	}

	NodeBox getNodeBox() {
		return nodeBox;
	}

	ParagraphPart getPending() {
		return computeWidth (true);
	}

	/** Laid out in a table cell: its line sits in a frame (part type 16), as a table's row box does (NodeUtil.classifyKind). */
	boolean isInFrame() {
		return getLine() != null && getLine().getParent() != null && getLine().getParent().getPartType() == 16;
	}

	boolean isFramed() {
		return isFrameNode() || isOverflowFrame();
	}

	private boolean isFrameNode() {
		return getNode() instanceof AutoShape &&
			(getNodeBox().isVisible() || getPrevLine() != null);
	}

	private boolean isOverflowFrame() {
		AutoShape go = Lookup.find(getNode(), AutoShape.class);
		if (go != null) {
			// Mode 1 shapes never count, and Integer.MIN_VALUE as left margin means none is set.
			if (go.getMode() == 1)
				return false;
			return go.getMarginLeft() != Integer.MIN_VALUE && (getNodeBox().isVisible() || getPrevLine() != null);
		} else
			return false;
	}

	@Override
	boolean isSpacePreserved() {
		return getPaintTarget().getStyleSet().isPreserved();
	}

	boolean needsLayout() {
		return isFramed() || isFloating(this, null);
	}

	/**
	 * Returns whether the nearest content box ancestor contains this node.
	 */
	boolean isInContentBox() {
		// The ancestor found by flag 1024 is cast to ContentBox.
		ContentBox contentBox = (ContentBox) findAncestorWithFlag(1024);
		return contentBox != null && contentBox.containsBox(this);
	}

	/*
	 * @see com.calnodor.layout.Bridge#getKind()
	 */
	@Override
	public int getKind() throws Exception {
		return getInnerBridge().getKind();
	}

	/** The text format of the item is the face of its character style. */
	FontFace getTextFormat() {
		return getLayoutContext().getFormat();
	}

	/** The spacing border beside the item is its character style's outline. */
	Border getHorizontalSpacing() {
		return getLayoutContext().getOutline();
	}

	// No flag of an image node is set anywhere in the tree, so false (LayoutPass.hasTextImage).
	boolean isFlagged() {
		return false;
	}

	/** The image's layer style: its float parameters (getFloatParams) and display. */
	LayerStyle getLayoutInfo() {
		return getStyleModel();
	}

	/** The shape's alternative text (its description), null when the node is no shape. */
	String getAltText() {
		return getNode() instanceof Node2 ? ((Node2) getNode()).getDescription() : null;
	}

	/** The model shape this image lays out. */
	ContainerNode getShape() {
		return getNode();
	}

	ContainerNode getElement() {
		return getNode();
	}

	/** The child story of the image (its text grid), created when init is set. */
	ColumnGrid getChildStory(boolean init) {
		return createRenderer(init);
	}

	/** Same as getChildStory. */
	ColumnGrid getStory(boolean init) {
		return getChildStory(init);
	}

	boolean hasChildStory() {
		return createRenderer(false) != null;
	}

	ColumnGrid getColumnGrid(boolean init) {
		return createRenderer(init);
	}

	/** The part this text box contributes to its story (one per linked box; ColumnGrid). */
	ParagraphPart getVerticalSpacing() {
		return getPending();
	}

	/** The paragraph block that holds this image (its own tag). */
	LayoutBox2 getOwnTag() {
		return getPaintTarget();
	}

	/**
	 * The wrapper of the image's node (RangeApplier keeps the image out of the lines while it is
	 * active: a shape that is not shown).
	 */
	NodeBox getTarget() {
		return getNodeBox();
	}

	boolean hasOwnTag() {
		return getOwnTag() != null;
	}

	/** The next linked text box. */
	ImageNode getNextRow() {
		return getNextLine();
	}

	void detachPending(ParagraphPart pending) throws Exception {
		pending.detach();
	}

	/** The line box (flag 32) this image is laid out in. */
	BoxNode getBoxNode() {
		return (BoxNode) findAncestorWithFlag(32);
	}

	private Bridge getInnerBridge() {
		// Nodes that are not bridges use the shared default bridge.
		return getNode() instanceof Bridge ? (Bridge)getNode() : NULL_CURSOR;
	}

	@Override
	boolean isInlineLevel() {
		switch (getStyleModel().getFloatStyle().getDisplayMode()) {
			case 1:
			case 2:
			case 4:
			case 5:
				return true;
			default:
				return false;
		}
	}

	/** The image's width in points (ImageBox's bounds when the image has no cached info). */
	float getImageWidth() throws Exception {
		return (float) nodeBox.getLower();
	}

	/** The image's height in points. */
	float getImageHeight() throws Exception {
		return (float) nodeBox.getUpper();
	}

	boolean isIsolated() {
		FloatStyle fs = getStyleModel().getFloatStyle();
		boolean bIsolated;

		// Only containers with kind code 16 can isolate a node.
		if (getBlockContainer().getType() == 16)
			bIsolated =
				getStyleModel().isInlineOnly() || fs.getAlign() == 3 
					|| fs.getMaxWidth() == 3
					 || getDocument().isCompact();
		else
			bIsolated = false;
		return bIsolated;
	}

	ContainerNode getNode() {
		return nodeBox.getNode();
	}

	ImageNode getPrevLine() {
		return prevLine;
	}

	ImageNode getNextLine() {
		return nextLine;
	}

	void setPrevLine(ImageNode prev) {
		prevLine = prev;
	}

	void setNextLine(ImageNode next) {
		nextLine = next;
	}

	ImageNode getFirstLine() {
		// Walks back to the head of the line chain.
		ImageNode image = this;
		while (image.getPrevLine()!=null)
			image = image.getPrevLine();
		return image;
	}

	/** How many groups lie between the image's line and the content box (kind 1024) it sits in (ContentBox lifts nested ones). */
	int getNestingLevel() {
		int level = 0;
		for (Part p = getParent(); p != null && p.getParent() != null && p.getParent().kind() != 1024; p = p.getParent())
			level++;
		return level;
	}

	boolean isFirstInBlock() {
		if (!getSection().hasContent())
			return false;
		
		FlowBox flow = findBlockAncestor(this);
		return flow!=null && flow.getBlock().getHead2().isEnabled();
	}

	// the outermost ancestor carrying flag 8
	private FlowBox findBlockAncestor(Part part) {
		// The loop keeps climbing, so the outermost ancestor with flag 8 wins.
		FlowBox flow = null;
		do {
			part = part.findAncestorWithFlag(8);
			if(null != part) {
				flow = (FlowBox)part;
				part = part.getParent();
			}
		} while (part!=null);
		return flow;
	}

	static boolean isFloating(ImageNode image, HashMap aUncertainEnv) {
		boolean bIsFloater = false;

		// Locked nodes never float.
		if(image.isLocked()) {
			return false;
		}
		
		if (image.getNode().getNodeType()==17) {
			ColumnGrid grid = image.createRenderer(false);
			// The grid's own cursor steps in the loop condition.
			for (grid.getNodeList().restart(); grid.getNodeList().moveNext() && !grid.getNodeList().isPastEnd(); ) {
				// A group counts as floating only when no map is passed. With a map, children
				// record themselves in it instead.
				if (isFloating((ImageNode) grid.getNodeList().current(), aUncertainEnv) && aUncertainEnv==null) {
					bIsFloater = true;
					break;
				}
			}
		}
		else if (image.getPrevLine()!=null || image.getNodeBox().isVisible()) {
			// Continued or visible nodes float and are recorded in the map, keyed by their node.
			if(aUncertainEnv != null) aUncertainEnv.put(image.getNode(), image);
			bIsFloater = true;
		}

		return bIsFloater;
	}

	ParagraphPart computeWidth(boolean getNext) {
		// Created lazily, and only when getNext is true.
		if (pendingBox == null && getNext)
			pendingBox = new ParagraphPart(this);
		return pendingBox;
	}

	private int frameOffset() {
		// Block-level nodes add 2500 to both width limits.
		return isBlockLevel() ? 2500 : 0;
	}

	private NodeBox nodeBox;
	private ColumnGrid cursorBox;
	private int lineIndex = -1;
	private ImageNode prevLine, nextLine;
	private ParagraphPart pendingBox;
	private static DefaultBridge NULL_CURSOR = new DefaultBridge();
	private Drawable fragment;

	/** The link to the model object the image shows (ShapeLayoutNode: wrap, behind/in front). */
	LinkResolver getLink() {
		// A run group (an equation) links to its drawing.
		return nodeBox instanceof ImageBox2 ? ((ImageBox2) nodeBox).getDrawing() : LinkResolver.resolve(getElement());
	}

	/** The image's run is shadowed (its character style's shadow flag). */
	boolean hasShadow() throws Exception {
		return getLayoutContext().isShadowed();
	}
}
