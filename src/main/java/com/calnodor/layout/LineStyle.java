package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Objects2;

/**
 * Style value canonicalized per context. The constructor takes every field from the static
 * defaults, which are read from Config once when the class loads.
 */
class LineStyle extends StyleBase {

	private Borders fill;

	private int thickness;
	private int leading;
	private int tracking;
	private int kerning;

	private boolean underlined;
	private boolean hidden;

	private int weight;
	private int size;
	private boolean selected;

	/**
	 * One Borders instance is shared by every LineStyle that keeps the default. setFill replaces
	 * the reference instead of changing this object.
	 */
	private static Borders defaultFill = new Borders(null, true);

	private static int defaultThickness = 0;
	private static int defaultLeading = 0;
	private static int defaultTracking = (Integer) Config.getDefault(4010);

	/**
	 * Kerning and weight pass through Codes.convert. Tracking and size are stored exactly as
	 * Config returns them.
	 */
	private static int defaultKerning = Codes.convert(((Integer) Config.getDefault(4340)).intValue());

	private static boolean defaultUnderlined = (Boolean) Config.getDefault(4360);
	private static boolean defaultHidden = false;

	private static int defaultWeight = Codes.convert(((Integer) Config.getDefault(4120)).intValue());
	private static int defaultSize = (Integer) Config.getDefault(4110);

	LineStyle(StyleContext options) {
		super(options);
		this.fill = defaultFill;
		this.thickness = defaultThickness;
		this.leading = defaultLeading;
		this.tracking = defaultTracking;
		this.kerning = defaultKerning;
		this.underlined = defaultUnderlined;
		this.hidden = defaultHidden;
		this.weight = defaultWeight;
		this.size = defaultSize;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;

		if (!isSameClass(other))
			return false;

		// The cheap hash check rejects most unequal instances before any field is compared. It
		// relies on hashFields covering the same fields as the comparison below.
		if (hashCode() != other.hashCode())
			return false;

		LineStyle o = (LineStyle) other;

		// Size is compared through mixHash(). Underline is compared after isUnderlined folds in
		// hidden, so two hidden styles that differ only in the underline flag are equal.
		return (mixHash() == o.mixHash() && getWeight() == o.getWeight() && isHidden() == o.isHidden()
				&& isUnderlined() == o.isUnderlined() && getKerning() == o.getKerning()
				&& getTracking() == o.getTracking() && getLeading() == o.getLeading()
				&& getThickness() == o.getThickness() && Objects2.areEqual(getFill(), o.getFill())
				&& isSelected() == o.isSelected());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void hashFields() {
		mixObject(mixHash());
		mixObject(getWeight());
		mixObject(isHidden());
		mixObject(isUnderlined());
		mixObject(getKerning());
		mixObject(getTracking());
		mixObject(getLeading());
		mixObject(getThickness());
		mixNullable(getFill());
		mixObject(isSelected());
	}

	int mixHash() {
		// Returns size, the value set by setSize.
		return this.size;
	}

	void setSize(int h) {
		checkMutable();
		this.size = h;
	}

	int getWeight() {
		return this.weight;
	}

	void setWeight(int w) {
		checkMutable();
		this.weight = w;
	}

	boolean isHidden() {
		return this.hidden;
	}

	void setHidden(boolean h) {
		checkMutable();
		this.hidden = h;
	}

	boolean isUnderlined() {
		// Hidden suppresses underline: underlined=true with hidden=true reads as false.
		return this.underlined && !isHidden();
	}

	void setUnderlined(boolean u) {
		checkMutable();
		this.underlined = u;
	}

	int getKerning() {
		return this.kerning;
	}

	void setKerning(int k) {
		checkMutable();
		this.kerning = k;
	}

	int getTracking() {
		return this.tracking;
	}

	void setTracking(int t) {
		checkMutable();
		this.tracking = t;
	}

	int getLeading() {
		return this.leading;
	}

	void setLeading(int l) {
		checkMutable();
		this.leading = l;
	}

	int getThickness() {
		return this.thickness;
	}

	void setThickness(int th) {
		checkMutable();
		this.thickness = th;
	}

	/**
	 * Lazily creates a non-default Borders when fill was set to null. This write skips
	 * checkMutable.
	 */
	Borders getFill() {
		if (this.fill == null)
			this.fill = new Borders(this.context, false);
		return this.fill;
	}

	void setFill(Borders f) {
		checkMutable();
		this.fill = f;
	}

	boolean isSelected() {
		return this.selected;
	}

	void setSelected(boolean r) {
		checkMutable();
		this.selected = r;
	}

	// The row-format names the table layout reads. ElementConverter.buildRow fills a row's style:
	// alignment (4010) into tracking, left indent (4340) into kerning, height rule (4110: 0 at
	// least, 1 exactly, 2 auto) into size, height (4120) into weight, the can't split flag (4040)
	// into selected. Thickness/leading hold the grid columns the row skips before/after its
	// cells (Config 5104/5105; no other field is free for them).
	int getAlignment() {
		return getTracking();
	}

	/** A row aligned to the left (alignment 0; 1 centres it, 2 puts it at the right). */
	@Override
	boolean isLeft() {
		return getAlignment() == 0;
	}

	int getIndent() {
		return getKerning();
	}

	int getMode() {
		return mixHash();
	}

	int getOverflowMode() {
		return mixHash();
	}

	boolean isFixedHeight() {
		return mixHash() == 1;
	}

	int getLimit() {
		return getWeight();
	}

	boolean isCompact() {
		return isSelected();
	}

	/** A row may split across pages unless it is marked can't split (4040, selected). */
	@Override
	boolean isBreakable() {
		return !isSelected();
	}

	int getSkipStart() {
		return getThickness();
	}

	int getSkipEnd() {
		return getLeading();
	}

	int getStart() {
		return getSkipStart();
	}

	int getValue() {
		return getLimit();
	}

	/** The row flag 4360 (underlined; the only row flag no other member reads), as 0/1. */
	int getFlag() {
		return isUnderlined() ? 1 : 0;
	}

	// Returns the context's shared instance equal to e, registering e if there is none yet.
	static LineStyle canonicalize(LineStyle e) {
		LineStyle first;
		if (null == e)
			e = new LineStyle(null);
		if (null == e.context)
			return e;
		if (e.isCachedOrDetached())
			return e;
		first = (LineStyle) e.context.lineStyles.get(e);
		if (null == first)
			e.context.lineStyles.put(e, first = e);
		return first;
	}

}
