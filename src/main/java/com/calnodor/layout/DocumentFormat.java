package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Objects2;

/**
 * Page and document format, canonicalized per context. The boolean settings share the single int
 * flags, and each is read and written by its own bit.
 */
class DocumentFormat extends StyleBase {

	private int lineCount;
	private int columnWidth;
	private int columnHeight;
	private int marginTop;

	private int marginBottom;
	private int marginLeft;
	private int pageWidth;
	private int pageHeight;

	private int pageCount;
	private int copies;
	private int dpi;
	private int rotation;

	private BorderStyle header;
	private Borders footer;
	private FloatStyle titleFont;
	private IndexSet watermark;
	private Spacing background;

	private int flags;

	private static int defaultLineCount;
	private static int defaultMarginTop;
	private static int defaultMarginBottom;
	private static int defaultMarginLeft;

	private static int defaultMarginRight;
	private static int defaultPageWidth;
	private static int defaultPageHeight;
	private static int defaultCopies;

	private static int defaultDpi;
	private static boolean defaultBold;
	private static boolean defaultItalic;
	private static boolean defaultUnderline;

	private static boolean defaultStrikethrough;
	private static boolean defaultShadow;
	private static boolean defaultOutline;
	private static boolean defaultSmallCaps;

	private static boolean defaultAllCaps;
	private static boolean defaultHighlight;
	private static boolean defaultWrap;
	private static boolean defaultJustify;

	private static boolean defaultHyphenate;
	private static boolean defaultKeepTogether;
	private static boolean defaultAutoFit;
	private static boolean defaultRepeating;

	private static boolean defaultLandscape;
	private static int defaultColumnCount;
	private static int defaultRowCount;
	private static int defaultRotation;

	private static BorderStyle defaultHeader;
	private static Borders defaultFooter;
	private static IndexSet defaultWatermark;
	private static Spacing defaultBackground;
	static FloatStyle defaultTitleFont;

	static {
		// A non-zero value from 1175 is kept unconverted and switches autofit on by default. Only
		// when it is zero is the converted 1170 value used instead.
		defaultLineCount = (Integer) CharProperties.getDefault(1175);
		if (defaultLineCount != 0) {
			defaultAutoFit = true;
		} else {
			defaultLineCount = Codes.convert(((Integer) CharProperties.getDefault(1170)).intValue());
		}
		defaultMarginTop = Codes.convert(((Integer) CharProperties.getDefault(1160)).intValue());
		defaultMarginBottom = Codes.convert(((Integer) CharProperties.getDefault(1150)).intValue());
		defaultMarginLeft = Codes.convert(((Integer) CharProperties.getDefault(1592)).intValue());

		defaultMarginRight = Codes.convert(((Integer) CharProperties.getDefault(1593)).intValue());
		defaultPageWidth = Codes.convert(((LineSpacing) CharProperties.getDefault(1650)).getWidth());
		defaultPageHeight = ((LineSpacing) CharProperties.getDefault(1650)).getHeight();
		defaultCopies = Codes.convert(((Integer) CharProperties.getDefault(1200)).intValue());

		defaultDpi = Codes.convert(((Integer) CharProperties.getDefault(1220)).intValue());
		defaultItalic = (Boolean) CharProperties.getDefault(1040);
		defaultUnderline = (Boolean) CharProperties.getDefault(1050);
		defaultStrikethrough = (Boolean) CharProperties.getDefault(1060);

		defaultShadow = (Boolean) CharProperties.getDefault(1470);
		defaultOutline = (Boolean) CharProperties.getDefault(1022);
		defaultSmallCaps = (Boolean) CharProperties.getDefault(1070);
		defaultAllCaps = (Boolean) CharProperties.getDefault(1090);
		defaultHighlight = (Boolean) CharProperties.getDefault(1080);

		defaultWrap = (Boolean) CharProperties.getDefault(1240);
		defaultJustify = (Boolean) CharProperties.getDefault(1250);
		defaultHyphenate = (Boolean) CharProperties.getDefault(1560);
		// Keep-together is always on by default. Repeating and landscape are never assigned here,
		// so they stay false.
		defaultKeepTogether = true;

		defaultColumnCount = (Integer) CharProperties.getDefault(1000);
		defaultRowCount = (Integer) CharProperties.getDefault(1020);

		defaultBold = (Boolean) CharProperties.getDefault(1130);
		defaultRotation = (Integer) CharProperties.getDefault(1280);

		// These default sub-objects are shared by reference among all instances built by the
		// constructor.
		defaultHeader = new BorderStyle(null, true);
		defaultFooter = new Borders(null, true);
		defaultWatermark = new IndexSet(null, true);
		defaultBackground = new Spacing(null, true);
		defaultTitleFont = new FloatStyle(null, false);
		defaultTitleFont.setDirection(((Integer) CharProperties.getDefault(1480)).intValue());
		defaultTitleFont.setClearMode(Codes.convert(((Integer) CharProperties.getDefault(1310)).intValue()));

		defaultTitleFont.setOffsetX(FloatStyle.computeExtent(((Integer) CharProperties.getDefault(1420)).intValue(),
				((Integer) CharProperties.getDefault(1430)).intValue()));

		defaultTitleFont.setDisplayMode(((Integer) CharProperties.getDefault(1340)).intValue());
		defaultTitleFont.setWrapMode(Codes.convert(((Integer) CharProperties.getDefault(1292)).intValue()));
		defaultTitleFont.setFloatMode(Codes.convert(((Integer) CharProperties.getDefault(1302)).intValue()));
		defaultTitleFont.setAlign(((Integer) CharProperties.getDefault(1320)).intValue());
		defaultTitleFont.setPadding(((Integer) CharProperties.getDefault(1290)).intValue());
		defaultTitleFont.setMaxWidth(((Integer) CharProperties.getDefault(1330)).intValue());
		defaultTitleFont.setVerticalAlign(((Integer) CharProperties.getDefault(1300)).intValue());
		defaultTitleFont.setOffsetY(Codes.convert(((Integer) CharProperties.getDefault(1500)).intValue()));
		defaultTitleFont.setWidthMode(Codes.convert(((Integer) CharProperties.getDefault(1490)).intValue()));
		// Height mode and min width copy values that were set just above, so the order of these
		// calls matters.
		defaultTitleFont.setHeightMode(defaultTitleFont.getOffsetY());
		defaultTitleFont.setMinWidth(defaultTitleFont.getWidthMode());
		defaultTitleFont.setVisible(!((Boolean) CharProperties.getDefault(1660)).booleanValue());
		defaultTitleFont.hashCode();
	}

	DocumentFormat(StyleContext options) {
		super(options);
		this.lineCount = defaultLineCount;
		this.columnWidth = defaultMarginTop;
		this.columnHeight = defaultMarginBottom;
		this.marginTop = defaultMarginLeft;
		this.marginBottom = defaultMarginRight;
		this.marginLeft = defaultPageWidth;
		this.pageWidth = defaultPageHeight;
		this.pageHeight = defaultCopies;
		this.pageCount = defaultDpi;
		this.copies = defaultColumnCount;
		this.dpi = defaultRowCount;
		this.rotation = defaultRotation;
		this.header = defaultHeader;
		this.footer = defaultFooter;
		this.titleFont = defaultTitleFont;
		this.watermark = defaultWatermark;
		this.background = defaultBackground;
		// The static initializer has finished before any constructor runs, so the default booleans
		// are final by the time they are packed here.
		this.flags = computeDefaultFlags();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;

		if (!isSameClass(other))
			return false;

		DocumentFormat o = (DocumentFormat) other;

		// All boolean settings are compared at once through flags. Line count is compared through
		// getLineCount().
		return (getLineCount() == o.getLineCount() && getColumnWidth() == o.getColumnWidth()
				&& getColumnHeight() == o.getColumnHeight() && getPageHeight() == o.getPageHeight()
				&& getPageCount() == o.getPageCount() && getMarginTop() == o.getMarginTop()
				&& getMarginBottom() == o.getMarginBottom() && getMarginLeft() == o.getMarginLeft()
				&& getDpi() == o.getDpi() && getPageWidth() == o.getPageWidth() && getCopies() == o.getCopies()
				&& getRotation() == o.getRotation() && Objects2.areEqual(getHeader(), o.getHeader())
				&& Objects2.areEqual(getFooter(), o.getFooter()) && Objects2.areEqual(getTitleFont(), o.getTitleFont())
				&& Objects2.areEqual(getWatermark(), o.getWatermark())
				&& Objects2.areEqual(getBackground(), o.getBackground()) && this.flags == o.flags
				&& this.scale == o.scale && this.labelAlignment == o.labelAlignment);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void hashFields() {
		// Same fields and order as equals. Keep the two in step.
		mixInt(getLineCount());
		mixInt(getColumnWidth());
		mixInt(getColumnHeight());
		mixInt(getPageHeight());

		mixInt(getPageCount());
		mixInt(getMarginTop());
		mixInt(getMarginBottom());
		mixInt(getMarginLeft());

		mixInt(getDpi());
		mixInt(getPageWidth());
		mixInt(getCopies());
		mixInt(getRotation());

		mixNullable(getHeader());
		mixNullable(getFooter());
		mixNullable(getTitleFont());
		mixNullable(getWatermark());
		mixNullable(getBackground());

		mixInt(this.flags);
		mixInt(this.labelAlignment);
	}

	int getLineCount() {
		return this.lineCount;
	}

	void setLineCount(int lc) {
		checkMutable();
		this.lineCount = lc;
	}

	/**
	 * Flag bits: 0x2 bold, 0x4 italic, 0x8 underline, 0x10 strikethrough, 0x20 shadow, 0x40
	 * outline, 0x80 small caps, 0x100 all caps, 0x200 highlight, 0x400 wrap, 0x800 justify, 0x1000
	 * hyphenate, 0x2000 keep together, 0x4000 duplex, 0x8000 collated, 0x10000 autofit, 0x20000
	 * vertical, 0x40000 repeating, 0x80000 landscape.
	 */
	boolean isAutoFit() {
		return (this.flags & 65536) != 0;
	}

	/** The paragraph is positioned absolutely (StyleBuilder.isAbsolute); flag bit 0x100000. */
	boolean isAbsolute() {
		return (this.flags & 0x100000) != 0;
	}

	void setAbsolute(boolean value) {
		checkMutable();
		setFlag(value, 0x100000);
	}

	/** Same as isAbsolute (FloatPlacer reads it into its "absolute" flag). */
	boolean isGrouped() {
		return isAbsolute();
	}

	/** The text scale in percent (StyleBuilder: PageMetrics.getScale), 100 unless set. */
	private int scale = 100;

	int getScale() {
		return this.scale;
	}

	void setScale(int value) {
		checkMutable();
		this.scale = value;
	}

	void setAutoFit(boolean af) {
		checkMutable();
		setFlag(af, 65536);
	}

	boolean isVertical() {
		return (this.flags & 131072) != 0;
	}

	void setVertical(boolean v) {
		checkMutable();
		setFlag(v, 131072);
	}

	int getColumnWidth() {
		return this.columnWidth;
	}

	void setColumnWidth(int cw) {
		checkMutable();
		this.columnWidth = cw;
	}

	int getMarginTop() {
		return this.marginTop;
	}

	void setMarginTop(int mt) {
		checkMutable();
		this.marginTop = mt;
	}

	int getColumnHeight() {
		return this.columnHeight;
	}

	/**
	 * Hyphenator takes it off the line width: the paragraph's left (1160) plus right
	 * (1150) indent.
	 */
	int getIndent() {
		return getColumnWidth() + getColumnHeight();
	}

	void setColumnHeight(int ch) {
		checkMutable();
		this.columnHeight = ch;
	}

	int getMarginBottom() {
		return this.marginBottom;
	}

	void setMarginBottom(int mb) {
		checkMutable();
		this.marginBottom = mb;
	}

	int getMarginLeft() {
		return this.marginLeft;
	}

	void setMarginLeft(int ml) {
		checkMutable();
		this.marginLeft = ml;
	}

	float getMarginLeftScaled() {
		return Codes.toFloat(getMarginLeft());
	}

	int getPageHeight() {
		return this.pageHeight;
	}

	void setPageHeight(int ph) {
		checkMutable();
		this.pageHeight = ph;
	}

	int getPageCount() {
		return this.pageCount;
	}

	void setPageCount(int pc) {
		checkMutable();
		this.pageCount = pc;
	}

	/** The space before the paragraph (attribute 1200, getPageHeight); negative when it is automatic. */
	int getBefore() {
		return getPageHeight();
	}

	/** The space after the paragraph (attribute 1220, getPageCount); negative when it is automatic. */
	int getAfter() {
		return getPageCount();
	}

	boolean isItalic() {
		return (this.flags & 4) != 0;
	}

	void setItalic(boolean i) {
		checkMutable();
		setFlag(i, 4);
	}

	/** The paragraph's lines may break across pages: keep lines together (key 1040, flag 0x4) is off. */
	boolean isSplittable() {
		return !isItalic();
	}

	boolean isUnderline() {
		return (this.flags & 8) != 0;
	}

	void setUnderline(boolean u) {
		checkMutable();
		setFlag(u, 8);
	}

	boolean isStrikethrough() {
		return (this.flags & 16) != 0;
	}

	void setStrikethrough(boolean s) {
		checkMutable();
		setFlag(s, 16);
	}

	boolean isShadow() {
		return (this.flags & 32) != 0;
	}

	void setShadow(boolean s) {
		checkMutable();
		setFlag(s, 32);
	}

	boolean isOutline() {
		return (this.flags & 64) != 0;
	}

	/** No space between paragraphs of the same style: paragraph key 1022 (RTF \contextualspace), which StyleBuilder keeps in bit 64. */
	boolean isContextualSpacing() {
		return (this.flags & 64) != 0;
	}

	void setOutline(boolean o) {
		checkMutable();
		setFlag(o, 64);
	}

	int getCopies() {
		return this.copies;
	}

	void setCopies(int n) {
		checkMutable();
		this.copies = n;
	}

	Spacing getBackground() {
		if (this.background == null)
			this.background = new Spacing(this.context, false);
		return this.background;
	}

	void setBackground(Spacing b) {
		checkMutable();
		this.background = b;
	}

	/**
	 * Unlike getBackground, this never creates a background. A null background, or one whose
	 * getTop() (the list id) is 0, counts as absent.
	 */
	boolean hasBackground() {
		return (this.background != null && this.background.getTop() != 0);
	}

	/** The paragraph borders (sides 0 bottom, 1 left, 2 right, 3 top, 4 between): the footer field. */
	Borders getBorders() {
		return getFooter();
	}

	/** The frame of a framed paragraph: the title font field. */
	FloatStyle getFloatStyle() {
		return getTitleFont();
	}

	/** The frame group: paragraphs with equal frame properties share one interned frame (NodeUtil sibling tags). */
	FloatStyle getGroup() {
		return getFloatStyle();
	}

	/** The line height factor of the multiple rule: the spacing value counts 240ths of a line. */
	double getLineSpacingFactor() {
		return getMarginLeft() / 240.0;
	}

	/** A paragraph in a list: its list settings (the background) name a list. */
	boolean isInList() {
		return hasBackground();
	}

	/** A framed (floating) paragraph: its frame (the title font) has a display mode. */
	boolean isFloating() {
		return this.titleFont != null && this.titleFont.hasDisplay();
	}

	int getDpi() {
		return this.dpi;
	}

	void setDpi(int id) {
		checkMutable();
		this.dpi = id;
	}

	int getPageWidth() {
		return this.pageWidth;
	}

	void setPageWidth(int pw) {
		checkMutable();
		this.pageWidth = pw;
	}

	boolean isBold() {
		return (this.flags & 0x2) != 0;
	}

	void setBold(boolean b) {
		checkMutable();
		setFlag(b, 2);
	}

	BorderStyle getHeader() {
		if (null == this.header)
			this.header = new BorderStyle(this.context, false);
		return this.header;
	}

	void setHeader(BorderStyle h) {
		checkMutable();
		this.header = h;
	}

	int getRotation() {
		return this.rotation;
	}

	void setRotation(int r) {
		checkMutable();
		this.rotation = r;
	}

	Borders getFooter() {
		if (null == this.footer)
			this.footer = new Borders(this.context, false);
		return this.footer;
	}

	void setFooter(Borders f) {
		checkMutable();
		this.footer = f;
	}

	/**
	 * Always creates the title font when it is missing, so this getter never returns null.
	 */
	FloatStyle getTitleFont() {
		return ensureTitleFont(true);
	}

	void setTitleFont(FloatStyle tf) {
		checkMutable();
		this.titleFont = tf;
	}

	IndexSet getWatermark() {
		if (null == this.watermark)
			this.watermark = new IndexSet(this.context, false);
		return this.watermark;
	}

	void setWatermark(IndexSet wm) {
		checkMutable();
		this.watermark = wm;
	}

	boolean isSmallCaps() {
		return (this.flags & 128) != 0;
	}

	void setSmallCaps(boolean sc) {
		checkMutable();
		setFlag(sc, 128);
	}

	boolean isAllCaps() {
		return (this.flags & 256) != 0;
	}

	/** Punctuation may hang over the line end: paragraph key 1090 (RTF \nooverflow clears it), which StyleBuilder keeps in bit 256. */
	boolean allowsOverhang() {
		return (this.flags & 256) != 0;
	}

	void setAllCaps(boolean ac) {
		checkMutable();
		setFlag(ac, 256);
	}

	boolean isHighlight() {
		return (this.flags & 512) != 0;
	}

	void setHighlight(boolean hi) {
		checkMutable();
		setFlag(hi, 512);
	}

	boolean isWrap() {
		return (this.flags & 1024) != 0;
	}

	void setWrap(boolean wr) {
		checkMutable();
		setFlag(wr, 1024);
	}

	boolean isJustify() {
		return (this.flags & 2048) != 0;
	}

	void setJustify(boolean ju) {
		checkMutable();
		setFlag(ju, 2048);
	}

	boolean isHyphenate() {
		return (this.flags & 4096) != 0;
	}

	void setHyphenate(boolean hy) {
		checkMutable();
		setFlag(hy, 4096);
	}

	/** A right-to-left paragraph: key 1560, which StyleBuilder keeps in flag 0x1000. */
	boolean isRightToLeft() {
		return isHyphenate();
	}

	boolean isRepeating() {
		return (this.flags & 262144) != 0;
	}

	void setRepeating(boolean r) {
		checkMutable();
		setFlag(r, 262144);
	}

	boolean isKeepTogether() {
		return (this.flags & 8192) != 0;
	}

	void setKeepTogether(boolean kt) {
		checkMutable();
		setFlag(kt, 8192);
	}

	boolean isLandscape() {
		return (this.flags & 524288) != 0;
	}

	void setLandscape(boolean l) {
		checkMutable();
		setFlag(l, 524288);
	}

	/**
	 * Paragraph key 1410 (RTF \hyphpar off: no automatic hyphenation in this paragraph), flag
	 * 0x200000: StyleBuilder stores it with setKeepLines, Hyphenator reads it.
	 */
	void setKeepLines(boolean suppressed) {
		checkMutable();
		setFlag(suppressed, 0x200000);
	}

	// Paragraph-format names the layout reads that no field is filled for under
	// them. getFlags answers the flag bits, the offsets the left and top margins; line mode and fixed
	// layout answer their plain defaults.
	int getFlags() {
		return this.flags;
	}

	int getOffsetX() {
		return getMarginLeft();
	}

	int getOffsetY() {
		return getMarginTop();
	}

	int getLineMode() {
		return 0;
	}

	boolean isFixedLayout() {
		return false;
	}

	/**
	 * The paragraph's compact border layout (MarginCalculator: an invisible side drops its
	 * padding, a joined side keeps the neighbour's margin); no reader stores it: off.
	 */
	boolean isCompact() {
		return false;
	}

	boolean isCollapsed() {
		// ItemAligner.isMovable: a collapsed paragraph keeps its line-break items (the spaces a
		// line breaks at) out of the room its lines are aligned and justified in; every
		// paragraph's are.
		return true;
	}

	/**
	 * Paragraph key 1130 (RTF \noline): no line numbers for this paragraph. StyleBuilder stores
	 * it with setBold (flag 2).
	 */
	boolean isSuppressed() {
		return isBold();
	}

	/**
	 * The paragraph's lines may be numbered: it does not suppress them (isSuppressed). Whether its
	 * section numbers lines is the line's number (EditorBase.renumber: none unless it does).
	 */
	boolean isEnabled() {
		return !isSuppressed();
	}

	/** The paragraph shading (key 1460), as ShapeStyle.getBorder is a cell's (ShapeConverter). */
	BorderStyle getBorder() {
		return getHeader();
	}

	/** The colour PageLayouter strokes decorated text with: the paragraph shading (key 1460). */
	BorderStyle getForeground() {
		return getHeader();
	}

	/**
	 * A tracked change of the paragraph format (a change bar, DrawingPainter): no paragraph
	 * revision is read into this format, so none.
	 */
	boolean isSet() {
		return false;
	}

	/** White space kept as written (xml:space="preserve"): no such flag is read into the paragraph format, so false. */
	boolean isPreserved() {
		return false;
	}

	/**
	 * Widow/orphan control (paragraph key 1080, which StyleBuilder keeps in flag 0x200): the
	 * constraint pass moves a lone last line of the paragraph only when it is set.
	 */
	boolean isRtl() {
		return isHighlight();
	}

	/**
	 * Keep lines together (paragraph key 1040, flag 0x4): the constraint pass moves the whole
	 * paragraph only when it is set.
	 */
	boolean isEmpty() {
		return isItalic();
	}

	/**
	 * The paragraph's lines count in its column's line numbering: line numbers are not suppressed
	 * for it (key 1130).
	 */
	boolean usesColumns() {
		return !isSuppressed();
	}

	boolean isHyphenationSuppressed() {
		return (this.flags & 0x200000) != 0;
	}

	// When missing and create is set, builds the title font as a copy of the default one.
	FloatStyle ensureTitleFont(boolean create) {
		if (this.titleFont == null && create) {
			this.titleFont = new FloatStyle(this.context, false);
			this.titleFont.setDirection(defaultTitleFont.getDirection());
			this.titleFont.setClearMode(defaultTitleFont.getClearMode());
			this.titleFont.setOffsetX(defaultTitleFont.getOffsetX());

			this.titleFont.setDisplayMode(defaultTitleFont.getDisplayMode());
			this.titleFont.setWrapMode(defaultTitleFont.getWrapMode());
			this.titleFont.setFloatMode(defaultTitleFont.getFloatMode());
			this.titleFont.setAlign(defaultTitleFont.getAlign());

			this.titleFont.setPadding(defaultTitleFont.getPadding());
			this.titleFont.setMaxWidth(defaultTitleFont.getMaxWidth());
			this.titleFont.setVerticalAlign(defaultTitleFont.getVerticalAlign());
			this.titleFont.setOffsetY(defaultTitleFont.getOffsetY());

			this.titleFont.setWidthMode(defaultTitleFont.getWidthMode());
			this.titleFont.setHeightMode(defaultTitleFont.getHeightMode());
			this.titleFont.setMinWidth(defaultTitleFont.getMinWidth());
		}
		return this.titleFont;
	}

	boolean isDuplex() {
		return (this.flags & 16384) != 0;
	}

	void setDuplex(boolean d) {
		checkMutable();
		setFlag(d, 16384);
	}

	boolean isCollated() {
		return (this.flags & 32768) != 0;
	}

	void setCollated(boolean c) {
		checkMutable();
		setFlag(c, 32768);
	}

	/**
	 * A null argument throws IllegalArgumentException. The nested objects are copied through their
	 * own copy methods. The getters used here may create missing sub-objects in pr.
	 */
	static DocumentFormat copy(DocumentFormat pr) {
		if (null == pr)
			throw new IllegalArgumentException("pr");
		DocumentFormat e = new DocumentFormat(pr.context);
		e.setLineCount(pr.getLineCount());
		e.setColumnWidth(pr.getColumnWidth());
		e.setColumnHeight(pr.getColumnHeight());
		e.setMarginTop(pr.getMarginTop());
		e.setMarginBottom(pr.getMarginBottom());
		e.setPageHeight(pr.getPageHeight());
		e.setPageCount(pr.getPageCount());
		e.setMarginLeft(pr.getMarginLeft());
		e.setDpi(pr.getDpi());
		e.setPageWidth(pr.getPageWidth());
		e.setCopies(pr.getCopies());
		e.setRotation(pr.getRotation());
		e.setHeader(BorderStyle.copyOf(pr.getHeader()));
		e.setFooter(Borders.copy(pr.getFooter()));
		e.setTitleFont(FloatStyle.copy(pr.getTitleFont()));
		e.setWatermark(IndexSet.copy(pr.getWatermark()));
		e.setBackground(Spacing.copy(pr.getBackground()));
		// The flags are copied as one int, so every bit carries over, including bits that
		// computeDefaultFlags never sets.
		e.flags = pr.flags;
		e.scale = pr.scale;
		e.labelAlignment = pr.labelAlignment;
		return e;
	}

	// Returns the context's shared instance equal to e, registering e if there is none yet.
	static DocumentFormat canonicalize(DocumentFormat e) {
		DocumentFormat first;
		if (null == e)
			e = new DocumentFormat(null);
		if (null == e.context)
			return e;
		if (e.isCachedOrDetached())
			return e;
		first = (DocumentFormat) e.context.documentFormats.get(e);
		if (null == first)
			e.context.documentFormats.put(e, first = e);
		return first;
	}

	// Packs the default boolean settings into the flag bits used by the instance accessors.
	private static int computeDefaultFlags() {
		int bits = 0;
		if (defaultBold)
			bits |= 0x2;
		if (defaultItalic)
			bits |= 0x4;
		if (defaultUnderline)
			bits |= 0x8;
		if (defaultStrikethrough)
			bits |= 0x10;
		if (defaultShadow)
			bits |= 0x20;
		if (defaultOutline)
			bits |= 0x40;
		if (defaultSmallCaps)
			bits |= 0x80;
		if (defaultAllCaps)
			bits |= 0x100;
		if (defaultHighlight)
			bits |= 0x200;
		if (defaultWrap)
			bits |= 0x400;
		if (defaultJustify)
			bits |= 0x800;
		if (defaultHyphenate)
			bits |= 0x1000;
		if (defaultKeepTogether)
			bits |= 0x2000;
		if (defaultAutoFit)
			bits |= 0x10000;
		if (defaultRepeating)
			bits |= 0x40000;
		if (defaultLandscape)
			bits |= 0x80000;
		return bits;
	}

	private void setFlag(boolean value, int bit) {
		if (value) {
			this.flags |= bit;
		} else {
			// bit ^ 0xFFFFFFFF is ~bit. For example, bit 0x8 gives the mask 0xFFFFFFF7, which
			// clears only that bit.
			this.flags &= (bit ^ 0xFFFFFFFF);
		}
	}

	/** The list label's alignment (its list level's: 0 left, 1 centred, 2 right), 0 unless set. */
	private int labelAlignment;

	void setLabelAlignment(int value) {
		checkMutable();
		this.labelAlignment = value;
	}

	/** A paragraph with a list label, which LineWrapper.computeShift aligns by getJustification. */
	boolean isJustified() {
		return isInList();
	}

	/**
	 * LineWrapper.computeShift: the list label's alignment (its list level's) and offset (none:
	 * the label stands against the line's start).
	 */
	LabelJustification getJustification() {
		return labelAlignment == 0 ? LabelJustification.LEFT : new LabelJustification(labelAlignment, 0);
	}

    // No frame flag is read into the format; the flag stays unchecked.
    private final Flag frameFlags = new Flag();

    Flag getFrameFlags() {
        return frameFlags;
    }
}
