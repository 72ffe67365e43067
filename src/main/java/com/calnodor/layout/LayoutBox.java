package com.calnodor.layout;

import app.stream.BoolConverter;
import app.stream.Drawable;
import app.stream.Rect;
import java.util.HashMap;

/**
 * Layout node kept in two doubly linked lists: the prevSibling/nextSibling list and an optional
 * chain list stored in extraData. Optional state lives in BoxExtras, created on first write, so
 * getters must tolerate a null extraData.
 */
abstract class LayoutBox extends Part implements ChainLink, Cloneable {

	private CharStyle layoutContext;

	private int styleFlags;

	private EditorBase owner2;

	/**
	 * Integer.MIN_VALUE means not yet computed; getTextExtent fills it lazily and insertAfter and
	 * unlinkFromChain reset it.
	 */
	protected int cachedTextExtent = Integer.MIN_VALUE;

	private ChainLink prevLink;

	private ChainLink nextLink;

	private short depth;

	/**
	 * Integer.MIN_VALUE marks the offset as unset; see isCachedOffsetUnset and resetCachedOffset.
	 */
	private int cachedOffset = Integer.MIN_VALUE;

	private int cachedHeight;

	private StyleInfo styleInfo;

	protected BoxExtras extraData;

	@Override
	int getFlags() {
		return 64;
	}

	/**
	 * The mark's kind (isTopLevelFlow), as the line layout reads a line's last mark (ChainLayout: a
	 * paragraph mark ends a paragraph's lines); its part type stays getFlags.
	 */
	@Override
	int getType() {
		try {
			return isTopLevelFlow();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	boolean isBlock() {
		return true;
	}

	@Override
	void setVisible(boolean visible) {
	}

	/**
	 * Frames and anchors are detached before the root widths are reset, so the reset sees the
	 * detached state.
	 */
	protected void relayout() throws Exception {
		FrameWrapper.detachFrames(this);
		FrameWrapper.detachAnchors(this);
		refreshRootNode();
	}

	@Override
	void detach() throws Exception {
		relayout();
		super.detach();
	}

	/**
	 * The next sibling is the box in nextSibling (getPrevNode reads it) and the previous the one in
	 * prevSibling (getNextNode). A neighbour counts only while it has the same block container, so
	 * the walk stops at a container boundary.
	 */
	@Override
	Part getNextSibling() {
		return null != getPrevNode() && getPrevNode().getBlockContainer() == getBlockContainer() ? getPrevNode() : null;
	}

	LayoutBox getPrevChainNode() {
		return null != getPrevChainNodeRaw() && getPrevChainNodeRaw().getBlockContainer() == getBlockContainer() ? getPrevChainNodeRaw() : null;
	}

	@Override
	Part getPreviousSibling() {
		return null != getNextNode() && getNextNode().getBlockContainer() == getBlockContainer() ? getNextNode() : null;
	}

	LayoutBox getNextChainNode() {
		return null != getNextChainNodeRaw() && getNextChainNodeRaw().getBlockContainer() == getBlockContainer() ? getNextChainNodeRaw() : null;
	}

	@Override
	boolean isActive() {
		return null == getPrevNode();
	}

	/**
	 * Any dirtying drops the cached drawable. Only flag bit 2 spreads the change to the parent and
	 * invalidates the section; the result is always false.
	 */
	@Override
	boolean markDirty(int flags) throws Exception {
		setDrawable(null);
		if (0 != (flags & 2)) {
			if (getParent() != null) {
				getParent().markDirty(flags);
			}
			if (getSection() != null) {
				getSection().invalidate();
			}
		}
		return false;
	}

	@Override
	int getDescent() throws Exception {
		return getBlockContainer().getMetrics().includesDescent() ? getBlockContainer().getOrder() - getBlockContainer().getMetrics().ascent + getBlockContainer().getMetrics().descent : getBlockContainer().getOrder() - getBlockContainer().getMetrics().ascent;
	}

	@Override
	int getLeftMargin() throws Exception {
		return getTextExtent() + getLeftMargin2() + getRightMargin2() + getTrailing();
	}

	@Override
	int getRightMargin() throws Exception {
		// Integer.MIN_VALUE means unset; the value is taken once from the container's trailing
		// space and then kept.
		if (Integer.MIN_VALUE == super.getRightMargin()) {
			super.setRightMargin(getBlockContainer().getTrailingSpace());
		}
		return super.getRightMargin();
	}

	@Override
	int getTrailingSpace() throws Exception {
		if (isHidden()) {
			return 0;
		}
		return getLayoutContext().getFace().getLineHeight(isTextNode());
	}

	@Override
	EditorBase getSection() {
		return owner2;
	}

	/** A box's editor is the one that holds it (its section, setOwner); Element4.getDocument reads it. */
	@Override
	EditorBase getEditor() {
		return getSection();
	}

	void setOwner(EditorBase owner) {
		this.owner2 = owner;
	}

	/** Same as setOwner: the section (editor) getSection returns. */
	void setSection(EditorBase section) {
		setOwner(section);
	}

	abstract int isTopLevelFlow() throws Exception;

	/** The mark's kind, as isTopLevelFlow gives it (21858 a continuous section break). */
	int getShapeType() throws Exception {
		return isTopLevelFlow();
	}

	/** A mark that takes no room on a line: its kind is a break (as BoxNode reads NodeKinds.isIgnorableKind). */
	boolean isIgnorable() throws Exception {
		return NodeKinds.isIgnorableKind(isTopLevelFlow());
	}

	boolean isExpanded() {
		return (getFlagsField() & 4) != 0;
	}

	void setExpanded(boolean expanded) {
		if (expanded != isExpanded()) {
			setFlagsField(expanded ? getFlagsField() | 4 : getFlagsField() & ~4);
		}
	}

	String getText() throws Exception {
		return null;
	}

	int getRole() {
		return 0;
	}

	int getLevel() {
		return depth;
	}

	void setLevel(int i) {
		depth = (short) i;
	}

	/** The embedding level of the box's text (TextItemNode: level 1 is right-to-left text). */
	int getWordCount() {
		return getLevel();
	}

	int getItemCount() {
		return 0;
	}

	int getDisplayType() throws Exception {
		int result;
		// A display type of 0 in the extra data means none was set, so the default for the flow
		// kind is used.
		if (hasExtra() && 0 != extraData.getDisplayType()) {
			result = extraData.getDisplayType();
		} else {
			result = NodeKinds.getDefaultDisplayType(isTopLevelFlow());
		}
		return result;
	}

	void setDisplayType(int type) {
		ensureExtra();
		extraData.setDisplayType(type);
	}

	int getBorderTop() {
		return 0;
	}

	void setColumnIndex(int index) throws Exception {
	}

	LayoutBox getOverflowParent() {
		return null;
	}

	void linkOverflow(LayoutBox overflow) {
	}

	/** Gives a box copied for drawing (PageLayouter's per-glyph spans) the line it belongs to, without adding it to the line. */
	void linkOverflow(Group line) {
		setParent(line);
	}

	/** Places a box copied for drawing at its x offset in the line (getX, the field named ascent). */
	void setSpanOffset(int x) throws Exception {
		setAscent(x);
	}

	int getStretchHeight() {
		return 0;
	}

	int getStretchWidth() {
		return 0;
	}

	void setAlignment(int alignment) {
	}

	LayoutBox getChild(int index) throws Exception {
		throw new IllegalStateException();
	}

	boolean isReplaced() throws Exception {
		return false;
	}

	int getInnerOffset(int position) throws Exception {
		return getTextExtent() + getEdgeSpacing(position);
	}

	Marker2 getPaintInfo() throws Exception {
		return null;
	}

	void setPaintInfo(Marker2 paintInfo) throws Exception {
	}

	EditorBase createRenderer(boolean inline) {
		throw new IllegalStateException();
	}

	/** The fonts of the run the box was cut from, or of the paragraph mark it ends (SpanBuilder); null for other boxes. */
	StyleInfo getStyleInfo() {
		return styleInfo;
	}

	void setStyleInfo(StyleInfo styleInfo) {
		this.styleInfo = styleInfo;
	}

	/** The layout options of the document this box is laid out in (the defaults without one). */
	LayoutOptions getOptions() {
		DocumentLayout2 document = getDocument();
		return document == null ? LayoutOptions.getDefault() : document.getLayoutOptions();
	}

	int getOffsetWidth() throws Exception {
		return computeWidth(getOptions().isLeadingSkipped());
	}

	private int computeWidth(boolean skipLeading) throws Exception {
		if (isHidden()) {
			return 0;
		}
		int leading = skipLeading ? 0 : getLayoutContext().getFace().getLeading(isTextNode());
		int trailing = getLayoutContext().getFace().getAdvance(isTextNode());
		int padding = getHorizontalSpacing();
		return trailing + leading + getInlineSpacing() + padding;
	}

	private int getHorizontalSpacing() throws Exception {
		EffectApplier fontMetrics = getFontMetrics();
		return fontMetrics == null ? 0 : (int) (getLayoutContext().getFace().getLineHeight(isTextNode()) * fontMetrics.getLeftExtent());
	}

	int computeHeight() throws Exception {
		if (isHidden()) {
			return 0;
		}
		int height = getLayoutContext().getFace().getHeight(isTextNode());
		int spacing = getVerticalSpacing();
		return height + getInlineSpacing() + spacing;
	}

	private int getVerticalSpacing() throws Exception {
		EffectApplier fontMetrics = getFontMetrics();
		return fontMetrics == null ? 0 : (int) (getLayoutContext().getFace().getLineHeight(isTextNode()) * fontMetrics.getBottomExtent());
	}

	int getTextExtent() throws Exception {
		if (isHidden()) {
			return 0;
		}
		// The text is shaped only on a cache miss. If the box is hidden the cache is skipped and 0
		// is returned.
		if (Integer.MIN_VALUE == cachedTextExtent) {
			boolean inlineText = getSection() != null && getOptions().isInlineTextEnabled() && isTextNode();
			cachedTextExtent = getLayoutContext().computeAdvance(getLayoutContext().buildLayout().shape(getText()), getText().length(), inlineText);
		}
		return cachedTextExtent;
	}

	void setTextExtent(int extent) throws Exception {
		cachedTextExtent = extent;
	}

	boolean hasTableContext() throws Exception {
		return getPrevSiblingMD() != null && (getPrevSiblingMD().isTopLevelFlow() == 10754 || getPrevSiblingMD().isTextNode()) || getNextSiblingMD() != null && (getNextSiblingMD().isTopLevelFlow() == 10754 || getNextSiblingMD().isTextNode());
	}

	int getMinOffset() throws Exception {
		return getMinWidthLimit(getOptions().isLeadingSkipped());
	}

	int getMinWidthLimit(boolean skipLeading) throws Exception {
		if (isHidden()) {
			return 0;
		}
		// Clamped at 0, so a layout spacing larger than the width gives 0 rather than a negative
		// minimum.
		return Math.max(0, computeWidth(skipLeading) - getLayoutContext().getSpacing());
	}

	int getMaxWidth() throws Exception {
		if (isHidden()) {
			return 0;
		}
		return Math.max(0, computeHeight() + getLayoutContext().getSpacing());
	}

	boolean isSpacePreserved() {
		return getLayoutContext().isHidden();
	}

	int getMarginStart() {
		int margin;
		// -1 in the extra data means no explicit margin; the fallback is 1 when space is preserved
		// and 0 otherwise.
		if (hasExtra() && -1 != extraData.getMarginStart()) {
			margin = extraData.getMarginStart();
		} else {
			margin = BoolConverter.toInt(Boolean.valueOf(isSpacePreserved()));
		}
		return margin;
	}

	void setMarginStart(int margin) {
		ensureExtra();
		extraData.setMarginStart(margin);
	}

	boolean isAbsolute() {
		return testFlag(1);
	}

	void setAbsolute(boolean absolute) {
		setFlag(1, absolute);
	}

	boolean isFixed() {
		return testFlag(2);
	}

	void setFixed(boolean fixed) {
		setFlag(2, fixed);
	}

	void setOrder(int order) {
	}

	int getTrailing() {
		return 0;
	}

	void clearFlags() throws Exception {
		// Non-short-circuit OR, so each edge flag is read before all three are cleared; markDirty
		// runs only if at least one was set.
		boolean changed = hasLeftEdge() | hasRightEdge() | hasBottomEdge();
		setLeftEdge(false);
		setRightEdge(false);
		setBottomEdge(false);
		if (changed) {
			markDirty(3);
		}
	}

	boolean hasContent() throws Exception {
		if (0 == isTopLevelFlow()) {
			return false;
		}
		return (isTopLevelFlow() == 25604 && !getStyleModel().getFrame().isVisible() ? 1 : 0) == 0;
	}

	/**
	 * With a null target a fresh clone is made and its owner, parent, attributes, ends and sibling
	 * links are cleared, so it is detached from this box's list. Style and secondary node are
	 * shared by reference in a new BoxExtras; other extra data is not copied.
	 */
	LayoutBox copy(LayoutBox target) throws Exception {
		if (null == target) {
			target = (LayoutBox) cloneRaw();
			target.setOwner((EditorBase) null);
			target.setParent(null);
			target.setAttributes(null);
			target.setOwner((Ends) null);
			target.nextSibling = null;
			target.prevSibling = null;
			target.copySource = this;
			target.extraData = null;
		}
		target.setLayoutContext(getLayoutContext());
		target.setFloatMode(getFloatMode());
		target.setFlagsField(getFlagsField());
		if (hasExtra() && (extraData.getStyle() != null || extraData.getSecondary() != null)) {
			target.extraData = new BoxExtras();
			target.extraData.setStyle(extraData.getStyle());
			target.extraData.setSecondary(extraData.getSecondary());
		}
		return target;
	}

	/**
	 * map goes from nodes of the source tree to their copies. An overflow partner missing from the
	 * map is left unlinked.
	 */
	void relinkFrom(HashMap map, LayoutBox other) {
		if (null != other.getLinkedNode()) {
			setLinkedNode((LayoutBox) map.get(other.getLinkedNode()));
		}
		if (null != other.getOverflowParent()) {
			LayoutBox overflow = (LayoutBox) map.get(other.getOverflowParent());
			if (null != overflow) {
				linkOverflow(overflow);
				getOverflowParent().linkOverflow(this);
			}
		}
	}

	boolean isBlockLevel() {
		return false;
	}

	boolean isInlineLevel() {
		return false;
	}

	int getFloatMode() {
		// Bits 12 to 15 (mask 61440) hold the float mode. For example, mode 3 is stored as 3 << 12
		// = 12288.
		int mode = getBits(61440, 12);
		// 15 means the mode does not fit in the flag bits and is kept in the extra data
		if ((mode == 15 ? 1 : 0) != 0) {
			mode = extraData.getFloatMode();
		}
		return mode;
	}

	void setFloatMode(int mode) {
		// Modes 0 to 14 fit in the four bits. Any other mode, including negatives, stores the
		// marker 15 and keeps the real value in the extra data.
		if ((0 <= mode && mode < 15 ? 1 : 0) != 0) {
			setBits(61440, 12, mode);
		} else {
			setBits(61440, 12, 15);
			ensureExtra();
			extraData.setFloatMode(mode);
		}
	}

	boolean isLocked() {
		return (getFlagsField() & 2) != 0;
	}

	void setLocked(boolean locked) {
		setFlagsField(locked ? getFlagsField() | 2 : getFlagsField() & ~2);
	}

	boolean isHidden() {
		return (getFlagsField() & 1) != 0;
	}

	void setHidden(boolean hidden) throws Exception {
		if (hidden != isHidden()) {
			setFlagsField(hidden ? getFlagsField() | 1 : getFlagsField() & ~1);
			markDirty(3);
		}
	}

	/** How RunLayout draws this box when it is a form field or content control (BoxState). */
	BoxState getState() {
		return new BoxState(this);
	}

	LayoutBox getLinkedNode() {
		return !hasExtra() ? null : extraData.getLinked();
	}

	/**
	 * A null node creates no extra data, but it does clear a link that was already stored.
	 */
	void setLinkedNode(LayoutBox node) {
		if (node != null) {
			ensureExtra();
		}
		if (hasExtra()) {
			extraData.setLinked(node);
		}
	}

	boolean hasLink() {
		return null != getHolder();
	}

	boolean hasOwner() {
		return null != getSection();
	}

	/** Not placed in a holder (line or group) of the layout. */
	boolean isDetached() {
		return !hasLink();
	}

	/** The parts of the story this box heads, first to last; only a note's reference mark (MarkBase) heads one. */
	StoryRange getRange() {
		return null;
	}

	/**
	 * The header/footer stories (kinds 6-11) of the section this box follows: the section info of
	 * the nearest section-carrying break before it (header and footer references follow the
	 * section's last mark, see Sheet.hasFieldOfValue).
	 */
	Marker2 getStoryLocator() throws Exception {
		for (LayoutBox box = this; box != null; box = box.getPrevNode()) {
			if (box instanceof BreakBox && box.getPaintInfo() != null) {
				return box.getPaintInfo();
			}
		}
		return null;
	}

	LayoutBox getNextNode() {
		return (LayoutBox) prevSibling;
	}

	/**
	 * The box that follows this one in the text. In a laid-out line the next-sibling link holds
	 * it (a word's getPrevNode is the space after it; its getNextNode runs back toward the mark).
	 */
	LayoutBox getFollowingNode() {
		return getPrevNode();
	}

	/** The next mark (run box) of the line: the next sibling. */
	LayoutBox getNextMark() {
		return getNextNode();
	}

	LayoutBox getNextChainNodeRaw() {
		return hasChainNodes() ? extraData.getNextChain() : getNextNode();
	}

	void setNextChainNode(LayoutBox node) {
		ensureExtra();
		extraData.setNextChain(node);
	}

	LayoutBox getPrevNode() {
		return (LayoutBox) nextSibling;
	}

	/** The box after this one (the next-sibling link holds the following box). */
	LayoutBox getFollowing() {
		return getPrevNode();
	}

	LayoutBox getPrevChainNodeRaw() {
		return hasChainNodes() ? extraData.getPrevChain() : getPrevNode();
	}

	void setPrevChainNode(LayoutBox node) {
		ensureExtra();
		extraData.setPrevChain(node);
	}

	boolean hasChainNodes() {
		return hasExtra() && (extraData.getPrevChain() != null || extraData.getNextChain() != null);
	}

	void clearChainNodes() {
		if (!hasExtra()) {
			return;
		}
		extraData.setPrevChain(null);
		extraData.setNextChain(null);
	}

	BoxNode getBlockContainer() {
		return (BoxNode) getParent();
	}

	/** Same as getBlockContainer: the line (box node) the box is laid out in. */
	BoxNode getLine() {
		return getBlockContainer();
	}

	/** The box's paragraph is taken out of the flow (DocumentLayout indexes only unsuppressed shapes). */
	boolean isSuppressed() {
		return getPaintTarget() != null && getPaintTarget().isSuppressed();
	}

	/** The stories the box lays out inside itself: one for a shape with a text story, none for other boxes. */
	int getChildCount() {
		return this instanceof ImageNode && ((ImageNode) this).hasChildStory() ? 1 : 0;
	}

	LayoutBox2 getPaintTarget() {
		return (LayoutBox2) getHolder();
	}

	/** Same as getPaintTarget: the paragraph block that holds this box. */
	LayoutBox2 getParentNode() {
		return getPaintTarget();
	}

	/**
	 * The story the box is laid out in, its paragraph block's (a note's or a comment's story for a
	 * box of a note or a comment, as a reference mark reads its story through its story break);
	 * null while the box is in no block.
	 */
	StoryNode getStoryNode() {
		return hasLink() ? getParentNode().getOwnerStory() : null;
	}

	LayoutBox getNextSiblingMD() {
		return (LayoutBox) getNextSibling();
	}

	LayoutBox getPrevSiblingChain() {
		return !hasChainNodes() ? getNextSiblingMD() : getPrevChainNode();
	}

	LayoutBox getPrevSiblingMD() {
		return (LayoutBox) getPreviousSibling();
	}

	/** The box kind (isTopLevelFlow), as FormFieldNode.getTypeCode gives it for the box it draws. */
	int getTypeCode() throws Exception {
		return isTopLevelFlow();
	}

	/** Same as getPrevSiblingMD: the box before this one (marks walked backward). */
	LayoutBox getPrevSiblingMark() {
		return getPrevSiblingMD();
	}

	/** The next box on the same line (ItemAligner shifts a line's boxes along this chain). */
	LayoutBox getNextInGroup() {
		return getNextSiblingMD();
	}

	/** Same as getNextSiblingMD: the next box of the same line box. */
	LayoutBox getNextBox() {
		return getNextSiblingMD();
	}

	LayoutBox getNextItem() {
		return getNextSiblingMD();
	}

	/** The box after this one in its line: LineWrapper walks the line's label boxes from its first mark by it (sumWidth, skipHidden). */
	LayoutBox getPrevItem() {
		return getNextSiblingMD();
	}

	/** The baseline of the box's line (y within the line box): inline objects sit on it. */
	int getBaseline() {
		return getBlockContainer().getBaseline();
	}

	/** Set while RunLayout passes over a box another layout already drew (a field result, a control). */
	private boolean skipped;

	boolean isSkipped() {
		return skipped;
	}

	void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	/** Set by LineWrapper on the boxes its bidi pass moves after the line end. */
	private boolean moved;

	void setMoved(boolean moved) {
		this.moved = moved;
	}

	LayoutBox getNextSiblingChain() {
		return !hasChainNodes() ? getPrevSiblingMD() : getNextChainNode();
	}

	/** The frame that describes the mark's flow is the frame it sits in (findFrameAncestor). */
	LayoutFrame getDescriptor() {
		return findFrameAncestor();
	}

	CharStyle getLayoutContext() {
		return layoutContext;
	}

	/** Same as getLayoutContext: the character style the box is laid out with. */
	CharStyle getStyle() {
		return getLayoutContext();
	}

	/** Same as setLayoutContext. */
	void setCharStyle(CharStyle style) throws Exception {
		setLayoutContext(style);
	}

	void setLayoutContext(CharStyle layoutContext) throws Exception {
		if (layoutContext == this.layoutContext) {
			return;
		}
		this.layoutContext = layoutContext;
		if (getParent() != null) {
			getParent().markDirty(3);
		}
	}

	/** The position of the box in its parent (ImageNode moves a floating one to its float). */
	long getLocation() throws Exception {
		return getOrigin();
	}

	/** Same as getStyleModel: the layer style the box is drawn with. */
	@Override
	LayerStyle getLayoutInfo() {
		return getStyleModel();
	}

	LayerStyle getStyleModel() {
		return hasExtra() ? extraData.getStyle() : null;
	}

	void setStyleModel(LayerStyle style) {
		ensureExtra();
		if (style == extraData.getStyle()) {
			return;
		}
		extraData.setStyle(style);
	}

	// RangeApplier.resolveNode: a box copied by copy(null) stands for the same model node
	// as the box it was copied from; the model node is the first box of that copy chain.
	private LayoutBox copySource;

	LayoutBox getCopySource() {
		return copySource;
	}

	LayoutBox getModelNode() {
		LayoutBox node = this;
		while (node.copySource != null) {
			node = node.copySource;
		}
		return node;
	}

	LayoutBox getSecondaryNode() {
		return hasExtra() ? extraData.getSecondary() : null;
	}

	void setSecondaryNode(LayoutBox node) {
		ensureExtra();
		extraData.setSecondary(node);
	}

	/**
	 * Copies the style and edge state to node and records the insert in the edit record before any
	 * linking. Without a holder the node is not put into the sibling list. When this box was the
	 * last sibling, node becomes the paint target's first item.
	 */
	void insertAfter(LayoutBox node) throws Exception {
		EditRecord edit = getSection().getEditRecord();
		edit.setSubject(this);
		edit.addInserted(node);
		node.setLayoutContext(getLayoutContext());
		node.setLinkedNode(getLinkedNode());
		node.setFloatMode(getFloatMode());
		node.setLocked(isLocked());
		node.setAscent(getAscent());
		node.setDescent(getDescent());
		node.setLeftEdge(hasLeftEdge());
		node.setRightEdge(hasRightEdge());
		node.setOwner(getSection());
		setTextExtent(Integer.MIN_VALUE);
		if (!hasLink()) {
			return;
		}
		boolean wasLast = isLastSibling();
		node.setHolder(getPaintTarget());
		node.nextSibling = this;
		node.prevSibling = prevSibling;
		if (null != node.prevSibling) {
			node.getNextNode().nextSibling = node;
		}
		prevSibling = node;
		if (wasLast) {
			getPaintTarget().setFirstItem(node);
		}
		getBlockContainer().onChildInserted(node);
	}

	/**
	 * Removes the box held in nextSibling, not this box. It takes over that box's right edge and
	 * its last-child and first-sibling roles, then links past it. It needs a non-null nextSibling
	 * and a non-null nextSibling after that.
	 */
	void unlinkFromChain() throws Exception {
		setTextExtent(Integer.MIN_VALUE);
		EditRecord edit = getSection().getEditRecord().branch();
		edit.setSubject(getPrevNode());
		edit.markRemoved();
		edit.commit();
		setRightEdge(getPrevNode().hasRightEdge());
		if (getPrevNode().isLastChild()) {
			getPrevNode().getBlockContainer().setLastChild(this);
		}
		if (getPrevNode().isFirstSibling()) {
			getPrevNode().getPaintTarget().setLastItem(this);
		}
		nextSibling.setParent(null);
		nextSibling.setAttributes(null);
		nextSibling = nextSibling.nextSibling;
		nextSibling.prevSibling = this;
	}

	/**
	 * Every check must pass for this box to be merged with nextSibling.
	 */
	boolean canMergeWith(int type) throws Exception {
		if (isLastChild()) {
			return false;
		}
		if (getDisplayType() != 5121 && getDisplayType() != type) {
			return false;
		}
		if (isLocked()) {
			return false;
		}
		if (getPrevNode().isTopLevelFlow() != isTopLevelFlow()) {
			return false;
		}
		if (getPrevNode() instanceof HyphenSpan) {
			return false;
		}
		if (getDisplayType() != getPrevNode().getDisplayType()) {
			return false;
		}
		if (getLayoutContext() != getPrevNode().getLayoutContext()) {
			return false;
		}
		if (hasInlineContext() || getPrevNode().hasInlineContext()) {
			return false;
		}
		if (getPrevNode().isLocked() != isLocked()) {
			return false;
		}
		// Caps the combined item count at 16382.
		if (getPrevNode().getItemCount() + getItemCount() > 16382) {
			return false;
		}
		// Rejects the merge when the sum of the two text extents would overflow int.
		if (Integer.MAX_VALUE - getTextExtent() < getPrevNode().getTextExtent()) {
			return false;
		}
		if (this instanceof ReferenceRun && 0 != ((ReferenceRun) this).getReferenceId()) {
			return false;
		}
		if (getRole() != getPrevNode().getRole() && (isTextNode() || getPrevNode().isTextNode() || isImageNode() || getPrevNode().isImageNode())) {
			return false;
		}
		if (getMarginStart() != getPrevNode().getMarginStart()) {
			return false;
		}
		if (isAbsolute() != getPrevNode().isAbsolute()) {
			return false;
		}
		return true;
	}

	int getMarginTop() throws Exception {
		return getAscent() + getLeftMargin2();
	}

	/**
	 * The left border counts only at index 0 and the right border only at the last index or later.
	 * With one item, both apply.
	 */
	int getEdgeSpacing(int index) {
		int spacing = 0;
		if (0 == index) {
			spacing += getLeftMargin2();
		}
		if (index >= getItemCount() - 1) {
			spacing += getRightMargin2();
		}
		return spacing;
	}

	int getLeftMargin2() {
		return getBorderSpacing(hasLeftEdge());
	}

	int getRightMargin2() {
		return getBorderSpacing(hasRightEdge());
	}

	private int getBorderSpacing(boolean edge) {
		return edge && !isHidden() ? getLayoutContext().getOutline().width() : 0;
	}

	Rect getBoundsRect() throws Exception {
		return new Rect(getMarginTop(), getDescent() + getLayoutContext().getOutline().width(), getTextExtent() + getTrailing(), getBlockContainer().getTrailingSpace() - 2 * getLayoutContext().getOutline().width());
	}

	int getContainerWidth() throws Exception {
		return getBlockContainer().getOrder() + (null == getLayoutContext() ? 0 : getLayoutContext().getBaselineOffset());
	}

	int getInlineSpacing() throws Exception {
		return NodeKinds.isSpaced(isTopLevelFlow()) ? getLayoutContext().getOutline().width() : 0;
	}

	boolean hasLeftEdge() {
		return testFlag(4);
	}

	void setLeftEdge(boolean edge) {
		setFlag(4, edge);
	}

	boolean hasRightEdge() {
		return testFlag(8);
	}

	void setRightEdge(boolean edge) {
		setFlag(8, edge);
	}

	boolean hasBottomEdge() {
		return testFlag(16) || null != getBlockContainer() && getBlockContainer().isVisited();
	}

	void setBottomEdge(boolean edge) {
		setFlag(16, edge);
	}

	boolean hasTopEdge() {
		return testFlag(32);
	}

	void setTopEdge(boolean edge) {
		setFlag(32, edge);
	}

	/** The first field mark in the linked-node chain whose field type is one of types (any field when none). */
	FieldNode2 findNodeByType(boolean fromLinked, int... types) {
		// Walks the linked-node chain. An empty types array matches any field. types must be
		// sorted ascending for the binary search.
		for (LayoutBox node = fromLinked ? getLinkedNode() : this; null != node; node = node.getLinkedNode()) {
			if (node instanceof FieldNode2) {
				FieldNode2 typed = (FieldNode2) node;
				if (types.length <= 0 || java.util.Arrays.binarySearch(types, typed.getFieldType()) >= 0) {
					return typed;
				}
			}
		}
		return null;
	}

	boolean isTextNode() {
		return getRole() == 2;
	}

	boolean isImageNode() {
		return getRole() == 3;
	}

	LayoutBox findPrevMarker() throws Exception {
		LayoutBox marker;
		for (marker = getNextSiblingMD(); marker != null && 0 == marker.isTopLevelFlow(); marker = marker.getNextSiblingMD()) {
		}
		return marker != null && marker.isTopLevelFlow() == 9217 ? marker : null;
	}

	EffectApplier getFontMetrics() {
		if (!getLayoutContext().hasAnyEffect()) {
			return null;
		}
		// Metrics are built once per cache key and reused through the document cache, then also
		// kept on this box.
		if ((hasExtra() && extraData.getEffectMetrics() != null ? 0 : 1) != 0) {
			ensureExtra();
			// metrics are shared per style through the document cache
			String key = getLayoutContext().buildCacheKey();
			extraData.setEffectMetrics((EffectApplier) getDocument().getCaches().effectMetrics.get(key));
			if (extraData.getEffectMetrics() == null) {
				extraData.setEffectMetrics(EffectApplier.create(getLayoutContext().getFontInfo(), getDocument().getRenderContext(), getLayoutContext().getFilter(), getLayoutContext().getEffect(), getLayoutContext().getMask(), getLayoutContext().getGradient(), getLayoutContext().getPattern()));
				getDocument().getCaches().effectMetrics.put(key, extraData.getEffectMetrics());
			}
		}
		return extraData.getEffectMetrics();
	}

	void setFontMetrics(EffectApplier fontMetrics) {
		ensureExtra();
		extraData.setEffectMetrics(fontMetrics);
	}

	@Override
	public ChainLink getPrevLink() {
		return prevLink;
	}

	@Override
	public void setPrevLink(ChainLink prevLink) {
		this.prevLink = prevLink;
	}

	@Override
	public ChainLink getNextLink() {
		return nextLink;
	}

	@Override
	public void setNextLink(ChainLink nextLink) {
		this.nextLink = nextLink;
	}

	@Override
	public int getCachedOffset() {
		return cachedOffset;
	}

	@Override
	public void setCachedOffset(int cachedOffset) {
		this.cachedOffset = cachedOffset;
	}

	@Override
	public int getCachedHeight() {
		return cachedHeight;
	}

	@Override
	public void setCachedHeight(int cachedHeight) {
		this.cachedHeight = cachedHeight;
	}

	@Override
	public boolean isCachedOffsetUnset() {
		return getCachedOffset() == Integer.MIN_VALUE;
	}

	@Override
	public void resetCachedOffset() {
		setCachedOffset(Integer.MIN_VALUE);
	}

	private void refreshRootNode() {
		// Widths are reset only when the holder's holder has holder type 16.
		if (getHolder() != null && getHolder().getHolder().getHolderType() == 16) {
			getPaintTarget().resetWidths();
		}
	}

	private boolean hasInlineContext() {
		return getLayoutContext().getBorderWidth() != 0;
	}

	protected boolean testFlag(int flag) {
		// Only the low 16 bits count. testFlag is true only when every bit of flag is set.
		return (styleFlags & 65535 & (flag & 65535)) == (flag & 65535);
	}

	protected void setFlag(int flag, boolean value) {
		if (value) {
			styleFlags = styleFlags & 65535 | flag & 65535;
		} else {
			styleFlags = ~(flag & 65535) & (styleFlags & 65535);
		}
	}

	// bits 6 to 8: hidden, locked and expanded
	private int getFlagsField() {
		return getBits(448, 6);
	}

	private void setFlagsField(int flags) {
		setBits(448, 6, flags);
	}

	protected int getBits(int mask, int shift) {
		return (styleFlags & 65535 & mask) >> shift;
	}

	protected void setBits(int mask, int shift, int value) {
		// Keeps the bits outside mask; a value wider than the field is cut down to the mask.
		styleFlags = styleFlags & 65535 & ~mask | value << shift & mask;
	}

	protected void ensureExtra() {
		if (!hasExtra()) {
			extraData = new BoxExtras();
		}
	}

	protected boolean hasExtra() {
		return extraData != null;
	}

	@Override
	protected Object cloneRaw() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Same as getStyleModel: the box's layer style, whose placement tells inline from anchored (ShapeLayoutNode). */
	LayerStyle getAnchorInfo() {
		return getStyleModel();
	}

	/** No box records an auto-fit tab (SpanCache): false. */
	boolean isAutoFit() {
		return false;
	}

	/**
	 * The box before this one in its line; in a reversed line it sits at this box's end, so its
	 * x is where ItemAligner's backward packing starts.
	 */
	LayoutBox getLastBox() {
		return (LayoutBox) getPreviousSibling();
	}

	/** The object a box embeds; a plain box records none (FieldNode2 gives its field text). */
	Object getContent() throws Exception {
		return null;
	}

	// Nothing fills wrap info; the style does not wrap and the column is -1 (a run).
	private final WrapInfo wrapInfo = new WrapInfo();

	WrapInfo getWrapInfo() {
		return wrapInfo;
	}

	/** A box's wrap style and column (nothing sets them). */
	static class WrapInfo {
		private final WrapStyle style = new WrapStyle();
		private int column = -1;

		WrapStyle getStyle() {
			return style;
		}

		int getColumn() {
			return column;
		}
	}

	/** Whether a box wraps (nothing sets it). */
	static class WrapStyle {
		private boolean wrapping;

		boolean isWrapping() {
			return wrapping;
		}
	}
}
