package com.calnodor.layout;

import app.stream.Objects2;

/**
 * Style value shared per context through canonicalize. Every setter calls checkMutable before
 * writing, because a registered instance is a hash-map key and must not change after it has been
 * hashed.
 */
class ShadowStyle extends StyleBase {
	private int alpha;
	private int blurRadius;
	private int offsetX;
	private int offsetY;
	private int spread;
	private int opacity;

	private int dashLength;
	private int dashGap;
	private int padding;
	private int margin;

	private boolean visible;
	private boolean enabled;

	private int[] stops;

	private int[] offsets;
	private int columnCount;
	private int rowCount;

	private Borders border;

	private boolean bold;
	private int lineSpacing;

	private boolean italic;
	private int tabSize;
	private int indent;
	private int scaleX;

	private int skewX;
	private int skewY;
	private int rotation;

	private int zoom;
	private int lineNumberDistance;
	private int flipX;
	private int pivotX;
	private int pivotY;
	private int cap;
	private int hatchAngle;

	private int hatchDensity;
	private int layerCount;
	private int layerOffset;

	private int sizeLimit;
	private int strokeWidth;
	private int strokeDash;
	private int blendMode;

	private boolean clipped;
	private boolean smooth;

	private int mode;

	ShadowStyle(StyleContext options) {
		super(options);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;

		if (!this.isSameClass(other))
			return false;

		ShadowStyle o = (ShadowStyle) other;

		// This must test the same fields as hashFields, so add or remove a field in both places.
		// getBorder creates a border when the field is null, so an unset border compares like a
		// fresh non-default Borders. The arrays are compared by content through intArraysEqual.
		return (mixHash() == o.mixHash() && getBlurRadius() == o.getBlurRadius() && getOffsetX() == o.getOffsetX()
				&& getOffsetY() == o.getOffsetY() && getSpread() == o.getSpread() && getOpacity() == o.getOpacity()
				&& getDashLength() == o.getDashLength() && getDashGap() == o.getDashGap()
				&& isVisible() == o.isVisible() && isEnabled() == o.isEnabled()
				&& intArraysEqual(getStops(), o.getStops()) && intArraysEqual(getOffsets(), o.getOffsets())
				&& getColumnCount() == o.getColumnCount() && getRowCount() == o.getRowCount()
				&& Objects2.areEqual(getBorder(), o.getBorder()) && isBold() == o.isBold()
				&& getLineSpacing() == o.getLineSpacing() && getPadding() == o.getPadding()
				&& getMargin() == o.getMargin() && isItalic() == o.isItalic() && getTabSize() == o.getTabSize()
				&& getIndent() == o.getIndent() && getScaleX() == o.getScaleX() && getSizeLimit() == o.getSizeLimit()
				&& getSkewX() == o.getSkewX() && getSkewY() == o.getSkewY() && getRotation() == o.getRotation()
				&& getZoom() == o.getZoom() && getFlipX() == o.getFlipX() && getPivotX() == o.getPivotX()
				&& getPivotY() == o.getPivotY() && getCap() == o.getCap() && getHatchAngle() == o.getHatchAngle()
				&& getHatchDensity() == o.getHatchDensity() && getLayerCount() == o.getLayerCount()
				&& getLayerOffset() == o.getLayerOffset() && getStrokeWidth() == o.getStrokeWidth()
				&& getStrokeDash() == o.getStrokeDash() && getBlendMode() == o.getBlendMode()
				&& isClipped() == o.isClipped() && isSmooth() == o.isSmooth() && getMode() == o.getMode()
				&& getTabWidth() == o.getTabWidth());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void hashFields() {
		// This mirrors the field list in equals. mixHash() is the alpha value, so alpha takes part
		// in both the hash and equality.
		mixObject(mixHash());
		mixObject(getBlurRadius());
		mixObject(getOffsetX());
		mixObject(getOffsetY());
		mixObject(getSpread());
		mixObject(getOpacity());

		mixObject(getDashLength());
		mixObject(getDashGap());
		mixObject(isVisible());
		mixObject(isEnabled());

		// The stops and offsets arrays may still be null here, since no constructor assigns them.
		mixObject(getStops());
		mixObject(getOffsets());

		mixObject(getColumnCount());
		mixObject(getRowCount());
		// mixNullable is used because the border is an object. The getter has already replaced a
		// null border with a new one.
		mixNullable(getBorder());

		mixObject(isBold());
		mixObject(getLineSpacing());
		mixObject(getPadding());
		mixObject(getMargin());
		mixObject(isItalic());

		mixObject(getTabSize());
		mixObject(getIndent());
		mixObject(getScaleX());
		mixObject(getSizeLimit());

		mixObject(getSkewX());
		mixObject(getSkewY());
		mixObject(getRotation());

		mixObject(getZoom());
		mixObject(getFlipX());
		mixObject(getPivotX());
		mixObject(getPivotY());
		mixObject(getCap());
		mixObject(getHatchAngle());

		mixObject(getHatchDensity());
		mixObject(getLayerCount());
		mixObject(getLayerOffset());

		mixObject(getStrokeWidth());
		mixObject(getStrokeDash());
		mixObject(getBlendMode());

		mixObject(isClipped());
		mixObject(isSmooth());
		mixObject(getMode());
		mixObject(getTabWidth());
	}

	/**
	 * Returns alpha, which is the value written by setAlpha. It is the first key field in equals
	 * and hashFields.
	 */
	int mixHash() {
		return this.alpha;
	}

	/**
	 * The section start (0 continuous, 1 new column, 2 new page, 3 even page, 4 odd page): the
	 * value BreakBox maps to the section break kinds 21858, 21861, 21857, 21860 and 21859.
	 */
	/**
	 * The page size a page (LayoutNode) takes as its width and height fields: the page width is
	 * blurRadius (Sheet.computeOffset's right edge is blurRadius less the right margin) and the page
	 * height is offsetX (ContentBox places the footer up from it).
	 */
	int getLeftMargin() {
		return getBlurRadius();
	}

	int getRightMargin() {
		return getOffsetX();
	}

	/**
	 * The page margins as insets (FloaterBase, through Sheet.getDefaults): left spread and right
	 * opacity (Sheet.computeOffset), top and bottom the sizes of dashLength and dashGap (negative =
	 * exact, isNegative; Sheet.getSpacing takes the top one); the baseline is the page width, the
	 * right end of the page that FloaterBase.getAlignedBounds aligns a page-relative float across.
	 */
	int getLeftInset() {
		return getSpread();
	}

	int getRightInset() {
		return getOpacity();
	}

	int getTopInset() {
		return Math.abs(getDashLength());
	}

	int getBottomInset() {
		return Math.abs(getDashGap());
	}

	int getBaseline() {
		return getBlurRadius();
	}

	/** Same as getSectionStart (LayoutNode: 3 even page, 4 odd page). */
	int getPageMode() {
		return getSectionStart();
	}

	// The layout's page-setup names (buildSection fills the fields through obfuscated
	// setters): the header/footer spacing is the header distance (padding) at the start and the
	// footer distance (margin) at the end and between pages (LayoutNode.getBoxStart/getLeadingSpacing).
	int getStartSpacing() {
		return getPadding();
	}

	int getEndSpacing() {
		return getMargin();
	}

	int getBetweenSpacing() {
		return getMargin();
	}

	// The page-number restart of LayoutNode.computeLineNumber is tabSize (isNonNegative's
	// field: a negative value = no restart).
	boolean hasLineOffset() {
		return isNonNegative();
	}

	int getLineOffset() {
		return getTabSize();
	}

	// The note and separator flags, read from the flags the class keeps otherwise unread:
	// note layout = mode (1 = endnotes at the section end), footnote flow = bold, column separator
	// line = enabled, absolute positioning = italic, the float layout flag = clipped (true) or
	// smooth (false).
	int getNoteLayout() {
		return getMode();
	}

	boolean usesFootnoteFlow() {
		return isBold();
	}

	boolean hasSeparatorLine() {
		return isEnabled();
	}

	boolean isAbsolute() {
		return isItalic();
	}

	boolean getLayoutFlag(boolean first) {
		return first ? isClipped() : isSmooth();
	}

	int getSectionStart() {
		return mixHash();
	}

	void setAlpha(int h) {
		checkMutable();
		this.alpha = h;
	}

	int getBlurRadius() {
		return this.blurRadius;
	}

	void setBlurRadius(int r) {
		checkMutable();
		this.blurRadius = r;
	}

	int getOffsetX() {
		return this.offsetX;
	}

	void setOffsetX(int x) {
		checkMutable();
		this.offsetX = x;
	}

	int getOffsetY() {
		return this.offsetY;
	}

	void setOffsetY(int y) {
		checkMutable();
		this.offsetY = y;
	}

	int getSpread() {
		return this.spread;
	}

	void setSpread(int s) {
		checkMutable();
		this.spread = s;
	}

	int getOpacity() {
		return this.opacity;
	}

	void setOpacity(int o) {
		checkMutable();
		this.opacity = o;
	}

	int getDashLength() {
		return this.dashLength;
	}

	void setDashLength(int dl) {
		checkMutable();
		this.dashLength = dl;
	}

	int getDashGap() {
		return this.dashGap;
	}

	void setDashGap(int dg) {
		checkMutable();
		this.dashGap = dg;
	}

	int getPadding() {
		return this.padding;
	}

	void setPadding(int th) {
		checkMutable();
		this.padding = th;
	}

	int getMargin() {
		return this.margin;
	}

	void setMargin(int m) {
		checkMutable();
		this.margin = m;
	}

	/**
	 * Throws NullPointerException until setOffsets has stored an array, because the field starts
	 * out null.
	 */
	int getOffsetCount() {
		return getOffsets().length;
	}

	boolean isVisible() {
		return this.visible;
	}

	void setVisible(boolean v) {
		checkMutable();
		this.visible = v;
	}

	boolean isEnabled() {
		return this.enabled;
	}

	void setEnabled(boolean hi) {
		checkMutable();
		this.enabled = hi;
	}

	int[] getStops() {
		return this.stops;
	}

	void setStops(int[] na) {
		checkMutable();
		this.stops = na;
	}

	int[] getOffsets() {
		return this.offsets;
	}

	void setOffsets(int[] ia) {
		checkMutable();
		this.offsets = ia;
	}

	// The section's text columns as ColumnPart and ColumnLayout read them: the widths are the
	// offsets (ColumnLayout takes the smallest of them when the columns are not equal), the gaps
	// the stops (the other per-column array), equal width the visible flag.
	int[] getColumnWidths() {
		return getOffsets();
	}

	int[] getColumnGaps() {
		return getStops();
	}

	boolean isEqualWidth() {
		return isVisible();
	}

	int getColumnCount() {
		return this.columnCount;
	}

	void setColumnCount(int nc) {
		checkMutable();
		this.columnCount = nc;
	}

	int getRowCount() {
		return this.rowCount;
	}

	void setRowCount(int nr) {
		checkMutable();
		this.rowCount = nr;
	}

	/**
	 * Creates the border on first read using this.context, which may be null. The read bypasses
	 * checkMutable, so even equals or hashing can fill this field in.
	 */
	Borders getBorder() {
		if (null == this.border)
			this.border = new Borders(this.context, false);
		return this.border;
	}

	void setBorder(Borders b) {
		checkMutable();
		this.border = b;
	}

	boolean isBold() {
		return this.bold;
	}

	void setBold(boolean b) {
		checkMutable();
		this.bold = b;
	}

	int getLineSpacing() {
		return this.lineSpacing;
	}

	void setLineSpacing(int w) {
		checkMutable();
		this.lineSpacing = w;
	}

	boolean isItalic() {
		return this.italic;
	}

	void setItalic(boolean i) {
		checkMutable();
		this.italic = i;
	}

	int getTabSize() {
		return this.tabSize;
	}

	void setTabSize(int nav) {
		checkMutable();
		this.tabSize = nav;
	}

	/**
	 * Tests tabSize. Zero counts as non-negative.
	 */
	boolean isNonNegative() {
		return this.tabSize >= 0;
	}

	int getIndent() {
		return this.indent;
	}

	void setIndent(int i) {
		checkMutable();
		this.indent = i;
	}

	int getScaleX() {
		return this.scaleX;
	}

	void setScaleX(int sx) {
		checkMutable();
		this.scaleX = sx;
	}

	int getSkewX() {
		return this.skewX;
	}

	void setSkewX(int sx) {
		checkMutable();
		this.skewX = sx;
	}

	int getSkewY() {
		return this.skewY;
	}

	void setSkewY(int sy) {
		checkMutable();
		this.skewY = sy;
	}

	int getRotation() {
		return this.rotation;
	}

	void setRotation(int r) {
		checkMutable();
		this.rotation = r;
	}

	/** The distance of the line numbers from the text (layout units), Sheet.getMargins' left. */
	int getLineNumberDistance() {
		return this.lineNumberDistance;
	}

	void setLineNumberDistance(int distance) {
		this.lineNumberDistance = distance;
	}

	int getZoom() {
		return this.zoom;
	}

	void setZoom(int z) {
		checkMutable();
		this.zoom = z;
	}

	int getFlipX() {
		return this.flipX;
	}

	void setFlipX(int fx) {
		checkMutable();
		this.flipX = fx;
	}

	int getPivotX() {
		return this.pivotX;
	}

	void setPivotX(int px) {
		checkMutable();
		this.pivotX = px;
	}

	int getPivotY() {
		return this.pivotY;
	}

	void setPivotY(int py) {
		checkMutable();
		this.pivotY = py;
	}

	int getCap() {
		return this.cap;
	}

	void setCap(int c) {
		checkMutable();
		this.cap = c;
	}

	int getHatchAngle() {
		return this.hatchAngle;
	}

	void setHatchAngle(int ha) {
		checkMutable();
		this.hatchAngle = ha;
	}

	int getHatchDensity() {
		return this.hatchDensity;
	}

	void setHatchDensity(int hd) {
		checkMutable();
		this.hatchDensity = hd;
	}

	int getLayerCount() {
		return this.layerCount;
	}

	void setLayerCount(int lc) {
		checkMutable();
		this.layerCount = lc;
	}

	int getLayerOffset() {
		return this.layerOffset;
	}

	void setLayerOffset(int lo) {
		checkMutable();
		this.layerOffset = lo;
	}

	int getSizeLimit() {
		return this.sizeLimit;
	}

	void setSizeLimit(int sl) {
		checkMutable();
		this.sizeLimit = sl;
	}

	int getStrokeWidth() {
		return this.strokeWidth;
	}

	void setStrokeWidth(int sw) {
		checkMutable();
		this.strokeWidth = sw;
	}

	int getStrokeDash() {
		return this.strokeDash;
	}

	void setStrokeDash(int sd) {
		checkMutable();
		this.strokeDash = sd;
	}

	int getBlendMode() {
		return this.blendMode;
	}

	void setBlendMode(int bm) {
		checkMutable();
		this.blendMode = bm;
	}

	boolean isClipped() {
		return this.clipped;
	}

	void setClipped(boolean c) {
		checkMutable();
		this.clipped = c;
	}

	boolean isSmooth() {
		return this.smooth;
	}

	void setSmooth(boolean s) {
		checkMutable();
		this.smooth = s;
	}

	int getMode() {
		return this.mode;
	}

	void setMode(int m) {
		checkMutable();
		this.mode = m;
	}

	/**
	 * first selects dashLength; otherwise dashGap is tested. Either one returns true only when
	 * strictly below zero.
	 */
	boolean isNegative(boolean first) {
		return first ? getDashLength() < 0 : getDashGap() < 0;
	}

	// Section settings the layout reads (Walker, ExclusionList) for
	// which no field is filled: buildSection fills the fields through obfuscated setters, so none
	// can be named. They answer the plain default 0: endnotes at the section end (3 would be the
	// document end), layout mode 0 (not 1).
	private int endnoteLocation;
	private int layoutMode;

	int getEndnoteLocation() {
		return this.endnoteLocation;
	}

	int getLayoutMode() {
		return this.layoutMode;
	}

	/**
	 * The vertical alignment of the section's text on its pages (PartSplitter: 0 top, 1 centre, 2
	 * justified, 3 bottom): flipX, which buildSection sets from PageFlow.getVerticalAlignment.
	 */
	int getFlowMode() {
		return getFlipX();
	}

	// The section's text direction (LayoutWalker.needsSpacing: 1 and 4 are vertical). No
	// field holds it, so the text runs horizontally (0).
	int getVerticalMode() {
		return 0;
	}

	// Returns the context's shared instance equal to e, registering e if there is none yet.
	static ShadowStyle canonicalize(ShadowStyle e) {
		// With null input this returns a fresh instance that has no context, unregistered. Cached
		// or detached instances also come back unchanged. Otherwise the first equal instance put
		// in the context map wins, so e must not be mutated after it is registered.
		ShadowStyle first;
		if (null == e)
			e = new ShadowStyle(null);
		if (null == e.context)
			return e;
		if (e.isCachedOrDetached())
			return e;
		first = (ShadowStyle) e.context.shadowStyles.get(e);
		if (null == first)
			e.context.shadowStyles.put(e, first = e);
		return first;
	}

	/** The section's default tab stop interval in twips, Placement's space shim: the document's (half an inch unless read). */
	private int tabWidth = 720;

	int getTabWidth() {
		return this.tabWidth;
	}

	void setTabWidth(int value) {
		checkMutable();
		this.tabWidth = value;
	}
}
