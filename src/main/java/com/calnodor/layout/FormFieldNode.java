/*
 * Exposes a layout node as a form-field element for rendering: its name, a resolved display name,
 * its box and offsets in points, and whether a border or shading is drawn. Geometry comes from the
 * LayoutBox returned by getPdfNode, converted from layout units with Codes.toPoints. For boxes
 * with a bottom edge, the top margin is compared with the block container's bottom to decide
 * whether the box lies below the page or spans across it. The packed position is computed once and
 * cached, and setCachedLong and setPosition can overwrite it.
 */
package com.calnodor.layout;

import stream.Casts;
import app.stream.Codes;
import stream.FontInfo;
import stream.IntPointCodec;
import app.stream.Objects2;
import app.stream.Rect;
import app.stream.Strings;

class FormFieldNode extends RenderNode  {
	protected long cachedValue;
	protected boolean valueCached;
	protected String baseName;
	private String resolvedName;

	FormFieldNode(Part node) {
		this(node, null);
	}

	FormFieldNode(Part node, String baseName) {
		super(node);
		// Names are stored with non-breaking spaces turned into plain spaces; a null name stays
		// null and is later taken from the box text by getName.
		this.baseName = normalize(baseName);
	}

	String getName() throws Exception {
		if (null == baseName) {
			baseName = normalize(getPdfNode().getText());
		}
		return baseName;
	}

	boolean isReadOnly() {
		return false;
	}

	String getResolvedName() throws Exception {
		// A resolvedName holding a single NUL character marks a finished lookup that found
		// nothing, so the search below runs at most once per instance.
		if (Objects2.equal(resolvedName, "\0")) {
			return null;
		}

		if (null != resolvedName) {
			return resolvedName;
		}

		// Sources are tried in order and the first one that yields a name wins: the image alt text
		// for kind 25604, then the bookmark name of a matching field node, then the line marker
		// text when the section is up to date.
		if (getPdfNode().isTopLevelFlow() == 25604) {
			ImageNode image = (ImageNode)getPdfNode();
			if (Strings.hasText(image.getAltText())) {
				resolvedName = image.getAltText();
			}
		}

		if (null == resolvedName) {
			FieldNode2 fnode = getPdfNode().findNodeByType(false, 3, 37, 72, 88);
			if (null != fnode) {
				resolvedName = fnode.getBookmarkName();
			}
		}

		if (null == resolvedName && node.getSection() != null && node.getSection().isUpToDate()) {
			LineMarker lmarker = Casts.tryCast(node, LineMarker.class);
			if (lmarker != null) {
				resolvedName = lmarker.getMarkerText();
			}
		}

		if (null != resolvedName) {
			return resolvedName;
		}

		resolvedName = "\0";  // Nothing found
		return null;
	}

	FontInfo getFontInfo() {
		return getPdfNode().getLayoutContext().getFontInfo();
	}

	int getNodeCode() throws Exception { return getPdfNode().isTopLevelFlow(); }

	float getWidth() throws Exception {
		return Codes.toPoints(getPdfNode().getTextExtent());
	}

	float getRight() {
		return Codes.toPoints(getPdfNode().getTrailing());
	}

	float getLeft() throws Exception {
		return Codes.toPoints(getPdfNode().getTrailingSpace());
	}

	Rect getMarginBox() throws Exception {
		return Codes.convertRect(getPdfNode().getBoundsRect());
	}

	Rect getBox() throws Exception {
		return new Rect(getX(), getTopInset(), getLeftOffset(), getBottomInset());
	}

	private float getTopInset() throws Exception {
		return Codes.toPoints(getPdfNode().getTop());
	}

	private float getBottomInset() throws Exception {
		return Codes.toPoints(getPdfNode().getRightMargin());
	}

	RunImageSpec getStyle() throws Exception {
		return getPdfNode().hasBottomEdge()
					? getPdfNode().getLayoutContext().getSmallImage()
					: getPdfNode().getLayoutContext().getFullImage();
	}

	boolean isHidden() {
		return getPdfNode().hasLeftEdge();
	}

	boolean isFixed() {
		return getPdfNode().hasRightEdge();
	}

	boolean spansPage() throws Exception {
		// True when the box starts at or above the container bottom but ends below it; for
		// example, top 100, extent 50 and bottom 120 give 100 <= 120 and 150 > 120.
		return	getPdfNode().hasBottomEdge()
					&& getPdfNode().getMarginTop() <= getPdfNode().getBlockContainer().getBottom()
					&& getPdfNode().getMarginTop() + getPdfNode().getTextExtent() > getPdfNode().getBlockContainer().getBottom();
	}
	
	boolean isBelowPage() throws Exception {
		return	getPdfNode().hasBottomEdge() 
				&& getPdfNode().getMarginTop() > getPdfNode().getBlockContainer().getBottom();
	}

	float getVisibleHeight() throws Exception {
		if (isBelowPage())
			return 0;

		// For a spanning box only the part above the bottom counts: with the numbers above, 120 -
		// 100 = 20 layout units, which are then converted to points.
		if (spansPage())
			return Codes.toPoints(getPdfNode().getBlockContainer().getBottom() - getPdfNode().getMarginTop());

		return getWidth() + getRight();
	}

	boolean hasVisibleBorder() throws Exception {
		// Border mode 0, an interactive box or a box below the page gets no border; in mode 2 the
		// border is also dropped for the five listed kind codes.
		if (getPdfNode().getLayoutContext().getBorderMode() == 0
				|| isInteractive() || isBelowPage())
			return false;
		if (getPdfNode().getLayoutContext().getBorderMode() == 2
				&& (getPdfNode().isTopLevelFlow() == 10754
					|| getPdfNode().isTopLevelFlow() == 12803
					|| getPdfNode().isTopLevelFlow() == 9747
					|| getPdfNode().isTopLevelFlow() == 10770
					|| getPdfNode().isTopLevelFlow() == 10782)) {
			return false;
		}
		return true;
	}

	boolean hasContent() throws Exception {
		if (getPdfNode().getLayoutContext().getShadingMode() == 0)
			return false;
		if (getWidth() == 0)
			return false;
		if (isInteractive())
			return false;
		return true;
	}

	@Override
	long getLongValue() throws Exception {
		// Packs the top margin and the container width, converts them once, and returns the cache
		// on later calls.
		if (!valueCached) {
			cachedValue = Codes.convertPoint(IntPointCodec.pack(
					getPdfNode().getMarginTop(),
					getPdfNode().getContainerWidth()));
			valueCached = true;
		}
		return cachedValue;
	}


	@Override
	void setCachedLong(long value) {
		cachedValue = value;
		valueCached = true;
	}

	@Override
	float getLeftOffset() throws Exception {
		return null == node ? 0 : super.getLeftOffset();
	}

	@Override
	float getTopOffset() throws Exception {
		return null == node ? 0 : super.getTopOffset();
	}

	LayoutBox getPdfNode() {
		return Casts.tryCast(node, LayoutBox.class);
	}

	boolean isLinked() throws Exception {
		return false;
	}

	boolean isUnsignedByte() throws Exception {
		return 5121 == getPdfNode().getDisplayType();
	}

	int getAlignment() { return getPdfNode().getLevel(); }

	boolean isMultiLine() { return getPdfNode().isTextNode(); }

	boolean isTransparent() {
		return getPdfNode().getLayoutContext().isTransparent();
	}

	static String normalize(String text) {
		return text == null ? null : text.replace('\u00a0', ' ');
	}

	/**
	 * Because it is private, this is the version hasVisibleBorder and hasContent call, even in
	 * subclasses that declare their own isInteractive.
	 */
	private boolean isInteractive() {
		return	getPdfNode().hasBottomEdge() && !getPdfNode().getLine().isLayoutSuccessful();
	}

	/** Same as getPdfNode: the layout box the element draws. */
	LayoutBox getLayoutBox() {
		return getPdfNode();
	}

	/** The box kind of the element (LayoutBox.isTopLevelFlow), 0 without a box. */
	int getTypeCode() throws Exception {
		LayoutBox box = getPdfNode();
		return box == null ? 0 : box.isTopLevelFlow();
	}

	/** Same as getLongValue: the packed position of the element in its section. */
	long getPosition() throws Exception {
		return getLongValue();
	}

	void setPosition(long value) {
		setCachedLong(value);
	}
}
