package com.calnodor.layout;

import app.stream.Codes;

/**
 * A break box represents a break character in the content stream 
 * during the layout process.
 * 
 */
class BreakBox extends LayoutBox {

	BreakBox(int nBreakType, ContainerNode nSourceNode) {
		breakKind = nBreakType;
		node = nSourceNode;
	}

	@Override
	int isTopLevelFlow() throws Exception {
		// This call rewrites breakKind. A section break at a section start takes its kind from the
		// next sibling's style, and unlisted hashes, 2 included, give 21857.
		if(NodeKinds.isSectionBreak(breakKind) && null != getPaintTarget()) {
			StoryNode story = getPaintTarget().getStory();
			if (story.getParentBlock().isSectionStart()) {
				if(null != story.getNextSibling() && null != story.getNextSibling().getStyleValue()) {
					switch(((ShadowStyle)story.getNextSibling().getStyleValue()).mixHash()) {
						case 0:
							breakKind = 21858;
							break;
						case 1:
							breakKind = 21861;
							break;
						case 3:
							breakKind = 21860;
							break;
						case 4:
							breakKind = 21859;
							break;
						default:
							breakKind = 21857;
							break;
					}
				}
			}
		} else if (!testFlag(512) && hasLink() && 21788 == breakKind) {
			if(getSection().hasContent()  && getFloatMode() <= 0
					&& !getDocument().isHidden() && (!getFlow().isRoot() || !getFlow().getFlow().isRoot())
					&& NodeKinds.isPageLike(NodeCursor.findNode(getPrevNode(), getPrevNode(), null, true,
					false).isTopLevelFlow())) {
				breakKind = 10528;
			}
			// Set even when the kind is unchanged, so the page-break check runs at most once.
			setFlag(512, true);
		}
		return breakKind;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getItemCount()
	 */
	@Override
	int getItemCount() {
		return isExpanded() ? 0 : 1;
	}

	/** An expanded break stands for no character (BoxMetrics lets only a non-empty one decide). */
	boolean isEmpty() {
		return getItemCount() == 0;
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getText()
	 */
	@Override
	String getText() throws Exception {
		// Unknown kinds throw in setFlagsField.
		return setFlagsField(isTopLevelFlow());
	}

	@Override
	int getTextExtent() throws Exception {
		// Kind 10528 has a fixed width. Inline breaks fill the rest of a set parent: margin 5000
		// minus width 3200 gives 1800.
		if (isTopLevelFlow() == 10528) {
			return Codes.scale(144);
		} else if (NodeKinds.isInlineBreak(isTopLevelFlow())) {
			return getParent() != null && getParent().isSet() ? 
					(getParent().getLeftMargin() - getWidthValue()) : 0;
		}
		return super.getTextExtent();
	}

	@Override
	LayoutBox copy(LayoutBox box) throws Exception {
		if (box==null)
			box = new BreakBox(isTopLevelFlow(), getNodeRef());
		
		BreakBox other = ((BreakBox)box);
		
		other.setFrameInfo(this.getVerticalSpacing());
		other.styleA = styleA;
		other.styleB = styleB;
		return super.copy(box);
	}

	/*
	 * @see com.calnodor.layout.LayoutBox#getPaintInfo()
	 */
	@Override
	Marker2 getPaintInfo() throws Exception {
		// Created lazily, and only for kinds that need it; otherwise null.
		if (null==sectionInfo && NodeKinds.needsSectionInfo(isTopLevelFlow()))
			sectionInfo = new Marker2();
		return sectionInfo;
	}

	@Override
	void setPaintInfo(Marker2 info) {
		sectionInfo = info;
	}

	/**
	 * Hands {@link #getPageStyle()}, {@link #getSectionBreak()} and 
	 * the paint info over to the argument and clears them here.
	 */
	void splitTo(BreakBox other) throws Exception {
		// Values are read before being cleared, since styles share fields. Afterwards this box is
		// 21537 and the other is 21639.
		other.setDocumentStyle(getPageStyle());
		other.setShadowStyle(getSectionBreak());
		other.sectionInfo = sectionInfo;
		
		setDocumentStyle(null);
		setShadowStyle(null);
		setPaintInfo(null);

		breakKind = 21537;
		other.breakKind = 21639;
	}

	boolean getHorizontalSpacing() throws Exception {
		// Only kind 21577 qualifies, and only outside compact documents without the flagged
		// option.
		if (isTopLevelFlow() != 21577)
			return false;
		else if (getDocument().isCompact())
			return false;
		else if (getOptions().isFlagged())
			return false;
		else {
			if (        getPaintTarget()==null || getPaintTarget().getLayout()==null) return false;
			LayoutContext context = (LayoutContext) getPaintTarget().getLayout();

			if (!context.getBox().isValid())
				return false;
			else if (!(context.asFrame().getAnchor().getLayout() == getPaintTarget ()))
				return false;
			else {
				LayoutBox box = getPaintTarget().getFirstItem();
				// True only when this box is the first node found from the frame's story.
				return NodeCursor.findNode(box, box, null, true, false) == this;
			}
		}
	}

	/** The nesting level of the break (RangeApplier sets 0 on a new end-of-story mark). */
	void setVariant(int level) {
		setLevel(level);
	}

	/** Same as splitTo: the block after this one takes over its page and section settings. */
	void linkWith(BreakBox next) throws Exception {
		splitTo(next);
	}

	/** Same as getVerticalSpacing: the paragraph format of the block this box ends. */
	DocumentFormat getParagraphFormat() {
		return getVerticalSpacing();
	}

	void setParagraphFormat(DocumentFormat format) {
		setFrameInfo(format);
	}

	/** Same as getSectionBreak. */
	ShadowStyle getSectionSettings() {
		return getSectionBreak();
	}

	/** Same as getPageStyle. */
	DocumentStyle getPageSettings() {
		return getPageStyle();
	}

	DocumentFormat getVerticalSpacing() {
		return frameInfo;
	}

	void setFrameInfo(DocumentFormat format) {
		frameInfo = format;
	}

	/**
	 * Returns the shape style, or the interned default if none is set.
	 */
	ShapeStyle refreshRootNode() {
		// styleA holds the shape, line or shadow style and styleB the query options or document
		// style. Only one of each is held at a time, and a getter of another type throws
		// ClassCastException.
		ShapeStyle ts = (ShapeStyle) styleA;
		if (null==ts)
			ts = ShapeStyle.intern(null);
		return ts;
	}

	void setShapeStyle(ShapeStyle style) {
		styleA = style;
	}

	LineStyle hasInlineContext() {
		return (LineStyle) styleA;
	}

	void setLineStyle(LineStyle style) {
		styleA = style;
	}

	QueryOptions getFlagsField() {
		return (QueryOptions) styleB;
	}

	void setQueryOptions(QueryOptions options) {
		styleB = options;
	}

	ShadowStyle getSectionBreak() {
		return (ShadowStyle) styleA;
	}

	void setShadowStyle(ShadowStyle style) {
		styleA = style;
	}

	DocumentStyle getPageStyle() {
		return (DocumentStyle) styleB;
	}

	void setDocumentStyle(DocumentStyle style) {
		styleB = style;
	}

	ContainerNode getNodeRef() {
		return node;
	}

	private static String setFlagsField(int nBreakType) {
		switch (nBreakType) {
			case 10528:
			case 21788:
				return "Page Break";
			case 21513:
				return "\u2194";
			case 21514:
				return "\uf038";
			case 21515:
			case 21536:
			case 21537:
			case 21639:
				return "\u00b6";
			case 21577:
			case 21586:
			case 21595:
				return "\u00a4";
			case 21779:
				return "Column Break";
			case 21857:
				return "Section Break (Next Page)";
			case 21858:
				return "Section Break (Continuous)";
			case 21859:
				return "Section Break (Odd Page)";
			case 21860:
				return "Section Break (Even Page)";
			case 21861:
				return "Section Break (Next Column)";
			default:
				throw new IllegalStateException("Unexpected break type.");
		}
	}

	private int breakKind;
	private Marker2 sectionInfo;
	private DocumentFormat frameInfo;
	/**
	 * Shared slots; see the getters for which types each holds.
	 */
	private StyleBase styleA, styleB;
	private ContainerNode node;

	/** The x the inline break starts at (Part.getX); the break fills its set parent from there. */
	int getWidthValue() throws Exception {
		return getX();
	}
}
