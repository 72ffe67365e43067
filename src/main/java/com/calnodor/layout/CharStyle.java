/*
 * Holds one text run's character formatting in mutable fields that start from static defaults read
 * from ParagraphProperties in the static block, with every on/off attribute packed into the single
 * flags int. The style is filled through setters and then passed to intern, which uses equals and
 * hashFields to map equal styles onto one instance in the shared context's charStyles table. Text
 * layouts, the font face and image specs are built lazily from the current values and cached in
 * fields. getSize and getEffectiveLeading pick between two stored values depending on the hidden
 * (64) and locked (128) bits, and several comparisons and layout calls use these derived values.
 */
package com.calnodor.layout;

import app.stream.Codes;
import core.FontFactories;
import core.FontFactory;
import core.MathUtil;
import app.stream.Objects2;
import core.StringUtil;
import core.StyleValue;
import core.TextFormat;
import core.TextLayout;

/**
 * Most setters call checkMutable first; setFontFactory, the five effect setters and applyConfig do
 * not.
 */
class CharStyle
		extends StyleBase {
	/**
	 * Built once by buildLayout and reused; no setter resets it, so changes made after the first
	 * layout do not reach it, the face, the font info or the cache key.
	 */
	private TextLayout cachedLayout;
	/**
	 * Separate cache for resolveLayout's plain layout; it stays null while fontFactory is null.
	 */
	private TextLayout layout;
	private String text;
	private String language;
	/**
	 * Both sizes are stored through Codes.fromFloat in the 16.16 fixed form that buildLayout and
	 * toImageSpec convert back with fixedToDouble.
	 */
	private int minSize;
	private int maxSize;
	private int spacing;
	private int tracking;
	private int leading;
	private StyleValue fontFamily;
	private StyleValue fontWeight;
	private int baseline;
	private int rotation;
	private int align;
	private int vAlign;
	private int indent;
	private int kerning;
	/**
	 * Bit masks: 1 bold, 2 italic, 4 strikethrough, 8 underline, 16 small caps, 32 all caps, 64
	 * hidden, 128 locked, 256 compact, 512 shadowed, 1024 rtl, 2048 font scaling, and 4096 to
	 * 32768 for the four revision kinds.
	 */
	private int flags;
	private int lineSpacing;
	private int padding;
	private StyleValue color;
	private StyleValue background;
	private int border;
	private int borderWidth;
	private int cornerRadius;
	/**
	 * May be null; getShadow then answers BorderStyle.defaultSpec, so readers never see null.
	 */
	private BorderStyle shadow;
	/**
	 * May be null; getOutline then answers Border.NONE.
	 */
	private Border outline;
	private RunImageSpec smallImage;
	private RunImageSpec fullImage;
	private DataLabel filter;
	private Fill effect;
	private OuterShadowEffect mask;
	private GlowEffect gradient;
	private ReflectionEffect pattern;
	private FontFactory fontFactory;
	/**
	 * Wraps the font of the cached layout; created on the first getFace call.
	 */
	private FontFace face;
	private static String defaultText;
	private static String defaultLanguage;
	private static int defaultMinSize;
	private static int defaultMaxSize;
	private static int defaultSpacing;
	private static int defaultTracking;
	private static int defaultLeading;
	private static StyleValue defaultFontFamily;
	private static int defaultAlign;
	private static int defaultVAlign;
	private static int defaultIndent;
	private static int defaultKerning;
	private static boolean defaultBold;
	private static boolean defaultItalic;
	private static boolean defaultStrikethrough;
	private static boolean defaultUnderlined;
	private static boolean defaultShadowed;
	private static boolean defaultSmallCaps;
	private static boolean defaultRtl;
	private static int defaultBaseline;
	private static int defaultRotation;
	private static StyleValue defaultColor;
	private static StyleValue defaultBackground;
	private static BorderStyle defaultShadow;
	private static Border defaultOutline;
	private static int defaultLineSpacing;
	private static int defaultPadding;
	private static int defaultBorderWidth;
	private static boolean defaultCompact;
	private static boolean defaultLocked;
	private static boolean defaultHidden;
	/**
	 * Created on first use by getScaler and shared by every CharStyle.
	 */
	private static FontScaler fontScaler;

	/**
	 * Each field starts from its static default, and flags comes from computeFlagBits; Java runs
	 * the static block before any constructor.
	 */
	CharStyle(StyleContext context) {
		super(context);
		text = defaultText;
		language = defaultLanguage;
		minSize = defaultMinSize;
		maxSize = defaultMaxSize;
		spacing = defaultSpacing;
		tracking = defaultTracking;
		leading = defaultLeading;
		fontFamily = defaultFontFamily;
		fontWeight = StyleValue.DEFAULT;
		align = defaultAlign;
		vAlign = defaultVAlign;
		indent = defaultIndent;
		kerning = defaultKerning;
		lineSpacing = defaultBaseline;
		padding = defaultRotation;
		color = defaultColor;
		background = defaultBackground;
		border = defaultLineSpacing;
		borderWidth = defaultPadding;
		cornerRadius = defaultBorderWidth;
		shadow = defaultShadow;
		outline = defaultOutline;
		flags = computeFlagBits();
		fontFactory = FontFactories.getDefault();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!this.isSameClass(obj)) {
			return false;
		} else {
			CharStyle other = (CharStyle) obj;
			// Size and leading are compared through getSize and getEffectiveLeading rather than
			// the raw fields, so with hidden and locked both clear two styles that differ only in
			// maxSize or leading still compare equal.
			return Objects2.equal(this.getText(), other.getText()) && Objects2
					.equal(this.mixHash(), other.mixHash()) && Objects2.equal(
					this.getFontFamily(), other.getFontFamily()) && Objects2
					.equal(this.getFontWeight(), other.getFontWeight())
					&& this.getAlign() == other.getAlign() &&
					this.getVAlign() == other.getVAlign()
					&& this.getIndent() == other.getIndent() &&
					this.getKerning() == other.getKerning()
					&& this.flags == other.flags &&
					this.getLineSpacing() == other.getLineSpacing()
					&& this.getPadding() == other.getPadding() && Objects2
					.equal(this.getColor(), other.getColor()) && Objects2
					.equal(this.getBackground(), other.getBackground()) &&
					this.getBorder() == other.getBorder()
					&& this.getBorderWidth() == other.getBorderWidth() &&
					this.getCornerRadius() == other.getCornerRadius()
					&& this.getOutline().equals(other.getOutline()) &&
					Objects2.equal(this.getShadow(), other.getShadow())
					&& this.getSize() == other.getSize() &&
					this.getSpacing() == other.getSpacing()
					&& this.getEffectiveLeading() == other
					.getEffectiveLeading() &&
					this.getBaseline() == other.getBaseline()
					&& this.getRotation() == other.getRotation() && Objects2
					.equal(this.getFilter(), other.getFilter()) && Objects2.equal(
					this.getEffect(), other.getEffect()) && Objects2.equal(
					this.getMask(), other.getMask()) && Objects2
					.equal(this.getGradient(), other.getGradient()) && Objects2
					.equal(this.getPattern(), other.getPattern());
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Mixes the values equals compares; the last value, buildCacheKey, builds and caches the
	 * layout, so hashing a style (and so interning it) requires a font factory and fixes
	 * cachedLayout to the values it has at that moment.
	 */
	@Override
	protected void hashFields() {
		this.mixNullable(this.getText());
		this.mixNullable(this.mixHash());
		this.mixNullable(this.getFontFamily());
		this.mixNullable(this.getFontWeight());
		this.mixInt(this.getAlign());
		this.mixInt(this.getVAlign());
		this.mixInt(this.getIndent());
		this.mixInt(this.getKerning());
		this.mixInt(this.getLineSpacing());
		this.mixInt(this.getPadding());
		this.mixNullable(this.getColor());
		this.mixNullable(this.getBackground());
		this.mixInt(this.getBorder());
		this.mixInt(this.getBorderWidth());
		this.mixInt(this.getCornerRadius());
		this.mixNullable(this.getOutline());
		this.mixNullable(this.getShadow());
		this.mixInt(this.getBaseline());
		this.mixInt(this.getRotation());
		this.mixInt(this.spacing);
		this.mixInt(this.flags);
		this.mixInt(this.getSize());
		this.mixInt(this.getEffectiveLeading());
		this.mixNullable(this.buildCacheKey());
	}

	String getText() {
		return this.text;
	}

	void setText(String s) {
		this.checkMutable();
		this.text = StringUtil.normalize(s);
	}

	/**
	 * Returns the language; equals, hashFields and both layout builders read the language through
	 * this method.
	 */
	String mixHash() {
		return this.language;
	}

	void setLanguage(String s) {
		this.checkMutable();
		this.language = StringUtil.normalize(s);
	}

	int getMinSize() {
		return this.minSize;
	}

	void setMinSize(int val) {
		this.checkMutable();
		this.minSize = val;
	}

	int getMaxSize() {
		return this.maxSize;
	}

	void setMaxSize(int val) {
		this.checkMutable();
		this.maxSize = val;
	}

	/**
	 * With neither bit 64 nor 128 set the size is minSize; if either is set it is maxSize, so a
	 * locked run with minSize 240 and maxSize 300 reports 300.
	 */
	int getSize() {
		return !this.isHidden() && !this.isLocked() ? this.getMinSize() : this
				.getMaxSize();
	}

	int getSpacing() {
		return this.spacing;
	}

	/**
	 * The bidi level of the text (BidiText.isRightToLeft): 1, right to left, when the run is
	 * (attribute 265, which applyAttributes keeps in bit 64; a paragraph's base style keeps the
	 * paragraph's 1560 there) or the format is rtl; else 0.
	 */
	int getSpan() {
		return (this.flags & (64 | 1024)) != 0 ? 1 : 0;
	}

	void setSpacing(int val) {
		this.checkMutable();
		this.spacing = val;
	}

	/**
	 * True only for non-zero spacing no greater than getSize, so spacing 0 always fails.
	 */
	boolean hasValidSpacing() {
		return this.getSpacing() != 0 && this.getSpacing() <= this.getSize();
	}

	int getTracking() {
		return this.tracking;
	}

	void setTracking(int val) {
		this.checkMutable();
		this.tracking = val;
	}

	int getLeading() {
		return this.leading;
	}

	void setLeading(int val) {
		this.checkMutable();
		this.leading = val;
	}

	/**
	 * Same choice as getSize: tracking when neither hidden nor locked, otherwise leading; bits 1
	 * and 2 of the result are read as bold and italic weight.
	 */
	int getEffectiveLeading() {
		return !this.isHidden() && !this.isLocked() ? this.getTracking() : this
				.getLeading();
	}

	StyleValue getFontFamily() {
		return this.fontFamily;
	}

	void setFontFamily(StyleValue v) {
		this.checkMutable();
		// The run's colour (key 160, a reader's colour) stays when a value that holds none comes
		// after it (the run size, key 190, as ElementConverter passes it): the text keeps its colour.
		if (this.fontFamily != null && this.fontFamily.getValue() instanceof app.stream.ResultValue
				&& !v.isEmpty() && !(v.getValue() instanceof app.stream.ResultValue))
			return;
		// internFont reads v.isEmpty(), so v must be non-null; empty values are stored as they
		// are.
		this.fontFamily = internFont(v);
	}

	StyleValue getFontWeight() {
		return this.fontWeight;
	}

	void setFontWeight(StyleValue v) {
		this.checkMutable();
		this.fontWeight = internFont(v);
	}

	int getAlign() {
		return this.align;
	}

	void setAlign(int val) {
		this.checkMutable();
		this.align = val;
	}

	int getVAlign() {
		return this.vAlign;
	}

	void setVAlign(int val) {
		this.checkMutable();
		this.vAlign = val;
	}

	int getIndent() {
		return this.indent;
	}

	/** Same as getIndent (ImageNode's width limits take the style's indent off and on). */
	int computeIndex() {
		return getIndent();
	}

	void setIndent(int val) {
		this.checkMutable();
		this.indent = val;
	}

	int getKerning() {
		return this.kerning;
	}

	void setKerning(int val) {
		this.checkMutable();
		this.kerning = val;
	}

	boolean isBold() {
		return (this.flags & 1) != 0;
	}

	void setBold(boolean on) {
		this.checkMutable();
		this.setFlag(on, 1);
	}

	/** "scaled" text is the font-scaling flag (2048). */
	boolean isScaled() {
		return (this.flags & 2048) != 0;
	}

	boolean isItalic() {
		return (this.flags & 2) != 0;
	}

	void setItalic(boolean on) {
		this.checkMutable();
		this.setFlag(on, 2);
	}

	boolean isStrikethrough() {
		return (this.flags & 4) != 0;
	}

	void setStrikethrough(boolean on) {
		this.checkMutable();
		this.setFlag(on, 4);
	}

	boolean isUnderlined() {
		return (this.flags & 8) != 0;
	}

	void setUnderlined(boolean on) {
		this.checkMutable();
		this.setFlag(on, 8);
	}

	boolean isShadowed() {
		return (this.flags & 512) != 0;
	}

	void setShadowed(boolean on) {
		this.checkMutable();
		this.setFlag(on, 512);
	}

	boolean isSmallCaps() {
		return (this.flags & 16) != 0;
	}

	void setSmallCaps(boolean on) {
		this.checkMutable();
		this.setFlag(on, 16);
	}

	boolean isAllCaps() {
		return (this.flags & 32) != 0;
	}

	void setAllCaps(boolean on) {
		this.checkMutable();
		this.setFlag(on, 32);
	}

	/**
	 * Bold, italic and the hidden and locked bits do not count as decoration.
	 */
	boolean hasDecoration() {
		return this.isStrikethrough() || this.isUnderlined() || this
				.isShadowed() || this.isSmallCaps() || this.isAllCaps();
	}

	boolean isHidden() {
		return (this.flags & 64) != 0;
	}

	void setHidden(boolean on) {
		this.checkMutable();
		this.setFlag(on, 64);
	}

	boolean isLocked() {
		return (this.flags & 128) != 0;
	}

	void setLocked(boolean on) {
		this.checkMutable();
		this.setFlag(on, 128);
	}

	// The run's tracked change (ElementConverter.applyAttributes sets them from the run
	// properties' revisions): RangeApplier hides deleted/moved-from or inserted/moved-to text by
	// the revisions view.
	boolean isDeleted() {
		return (this.flags & 4096) != 0;
	}

	boolean isInserted() {
		return (this.flags & 8192) != 0;
	}

	boolean isMovedFrom() {
		return (this.flags & 16384) != 0;
	}

	boolean isMovedTo() {
		return (this.flags & 32768) != 0;
	}

	/** The run is a tracked change of any kind (a changed line gets a change bar, DrawingPainter). */
	boolean isReplaced() {
		return isDeleted() || isInserted() || isMovedFrom() || isMovedTo();
	}

	/**
	 * Each call writes all four revision bits, clearing any passed as false.
	 */
	void setRevisions(boolean deleted, boolean inserted, boolean movedFrom, boolean movedTo) {
		this.checkMutable();
		this.setFlag(deleted, 4096);
		this.setFlag(inserted, 8192);
		this.setFlag(movedFrom, 16384);
		this.setFlag(movedTo, 32768);
	}

	boolean isCompact() {
		return (this.flags & 256) != 0;
	}

	void setCompact(boolean on) {
		this.checkMutable();
		this.setFlag(on, 256);
	}

	/** The run is drawn framed: its outline (run border) is drawn (getBorderMode). */
	boolean asFrame() {
		return this.getBorderMode() != 0;
	}

	boolean isRtl() {
		return (this.flags & 1024) != 0;
	}

	void setRtl(boolean on) {
		this.checkMutable();
		this.setFlag(on, 1024);
	}

	/** The direction run of this format's text: right to left when the format is rtl. */
	BidiRun getBidiRun() {
		return isRtl() ? BidiRun.RIGHT_TO_LEFT : BidiRun.LEFT_TO_RIGHT;
	}

	/**
	 * Copies the document's font-scaling setting into bit 2048; it must run before the first
	 * buildLayout or resolveLayout for scaling to apply, since both layouts are cached, and
	 * because flags is compared in equals it changes the style's equality.
	 */
	public void applyConfig(DocumentBase base) {
		this.setFlag(base.getSettings().textSettings.isFontScalingEnabled(), 2048);
	}

	/**
	 * Sets the mask bits when on is true, clears them otherwise; callers do the mutability check.
	 */
	private void setFlag(boolean on, int mask) {
		if (on) {
			this.flags |= mask;
		} else {
			this.flags &= ~mask;
		}
	}

	public int getBaseline() {
		return this.baseline;
	}

	public void setBaseline(int baseline) {
		this.checkMutable();
		this.baseline = baseline;
	}

	public int getRotation() {
		return this.rotation;
	}

	public void setRotation(int rotation) {
		this.checkMutable();
		this.rotation = rotation;
	}

	int getLineSpacing() {
		return this.lineSpacing;
	}

	void setLineSpacing(int val) {
		this.checkMutable();
		this.lineSpacing = val;
	}

	int getPadding() {
		return this.padding;
	}

	void setPadding(int val) {
		this.checkMutable();
		this.padding = val;
	}

	StyleValue getColor() {
		return this.color;
	}

	void setColor(StyleValue v) {
		this.checkMutable();
		this.color = internFont(v);
	}

	StyleValue getBackground() {
		return this.background;
	}

	void setBackground(StyleValue v) {
		this.checkMutable();
		this.background = v;
	}

	int getBorder() {
		return this.border;
	}

	void setBorder(int val) {
		this.checkMutable();
		this.border = val;
	}

	int getBorderWidth() {
		return this.borderWidth;
	}

	void setBorderWidth(int val) {
		this.checkMutable();
		this.borderWidth = val;
	}

	int getCornerRadius() {
		return this.cornerRadius;
	}

	void setCornerRadius(int val) {
		this.checkMutable();
		this.cornerRadius = val;
	}

	// FormFieldNode reads these three; nothing else pins them: the run border is drawn
	// (mode 1) when the outline is drawable, else 0; mode 2 (no border on tabs and spaces) is not
	// produced. The shading mode is the strike code applyAttributes keeps in kerning (1 single,
	// 2 double strikethrough, 0 none): FormFieldNode.hasContent draws strike lines when it is set.
	// A run whose text colour is fully transparent draws its glyphs unfilled.
	int getBorderMode() {
		return this.getOutline().isDrawable() ? 1 : 0;
	}

	int getShadingMode() {
		return this.getKerning();
	}

	boolean isTransparent() {
		Object color = this.getColor() == null ? null : this.getColor().getValue();
		// Only a ResultValue colour can be transparent; a null, empty, auto or inherited colour
		// answers false.
		if (!(color instanceof app.stream.ResultValue)) {
			return false;
		}
		app.stream.ResultValue value = (app.stream.ResultValue) color;
		return !value.isEmpty() && !value.isAuto() && !value.isInherited() && value.getAlpha() == 0;
	}

	/** Same as getShadow: the run shading (w:shd, key 370; ElementConverter stores it there). */
	BorderStyle invalidateLayout() {
		return getShadow();
	}

	BorderStyle getShadow() {
		return this.shadow == null ? BorderStyle.defaultSpec : this.shadow;
	}

	void setShadow(BorderStyle v) {
		this.checkMutable();
		this.shadow = v;
	}

	Border getOutline() {
		return this.outline == null ? Border.NONE : this.outline;
	}

	void setOutline(Border o) {
		this.checkMutable();
		this.outline = o;
	}

	TextLayout buildLayout() {
		if (this.cachedLayout == null) {
			// The computed size is converted back from 16.16 form and halved, half-points to
			// points, as toImageSpec does.
			float fontSize = (float) Codes.fixedToDouble(this.computeFontSize(false)) / 2f;
			int effectiveLeading = this.getEffectiveLeading();
			// A hidden compact run drops bit 2 (italic weight) from the style value passed to the
			// factory; effective leading 3 becomes 1, while the third argument still gets the
			// unmodified 3.
			if (this.isHidden() && this.isCompact() && (effectiveLeading &
					2) != 0) {
				effectiveLeading ^= 2;
			}

			this.cachedLayout = this.getFontFactory().createLayout(this.getText(),
					fontSize, this.getEffectiveLeading(), this.mixHash(),
					effectiveLeading, this.isRtl());
			// Font scaling runs after creation and can replace the layout's font before it is
			// cached.
			this.applyFontScaling(this.cachedLayout, fontSize);
		}

		return this.cachedLayout;
	}

	/** The metrics of this style's font (the font of buildLayout). */
	FontFace getFace() {
		if (this.face == null) {
			// Depends on buildLayout, so the face keeps the font of the first layout built.
			this.face = new FontFace(this.buildLayout().getFont());
		}
		return this.face;
	}

	/** The style's font as a form field's font: name, size in points and style bits. */
	stream.FontInfo getFontInfo() {
		app.stream.Font font = this.buildLayout().getFont();
		return new stream.FontInfo(font.getName(), font.getSize(), font.getStyle());
	}

	/** Same as getFace: the font the style's text is measured with. */
	FontFace getFormat() {
		return this.getFace();
	}

	boolean hasBoldWeight() {
		// Bit 1 of the effective leading; with leading 3 both this and hasItalicWeight answer
		// true.
		return 0 != (1 & this.getEffectiveLeading());
	}

	boolean hasItalicWeight() {
		return 0 != (2 & this.getEffectiveLeading());
	}

	TextLayout resolveLayout() {
		// Unlike buildLayout, the size here is getSize converted directly, with no vAlign or align
		// reduction and no halving; with no font factory it returns null.
		if (null == this.layout && this.fontFactory != null) {
			float fontSize = Codes.toFloat(this.getSize());
			this.layout = this.fontFactory.createPlainLayout(this.getText(),
					fontSize, this.getEffectiveLeading(), this.mixHash());
			this.applyFontScaling(this.layout, fontSize);
		}

		return this.layout;
	}

	/**
	 * Value 2 shifts down by 15 % of minSize and value 1 shifts up by 30.3 %, in layout units
	 * (minSize is 16.16 half-points: 12 points, 240 units, gives 36 or -72). Line spacing is then
	 * added.
	 */
	int getBaselineOffset() {
		int result = 0;
		if (2 == this.getVAlign()) {
			result = (int) (0.15F * (float) (Codes.fixedToDouble(this.getMinSize()) * 10));
		} else if (1 == this.getVAlign()) {
			result = (int) (-0.303F * (float) (Codes.fixedToDouble(this.getMinSize()) * 10));
		}

		return result + this.getLineSpacing();
	}

	FontFactory getFontFactory() {
		return this.fontFactory;
	}

	void setFontFactory(FontFactory factory) {
		this.fontFactory = factory;
	}

	DataLabel getFilter() {
		return this.filter;
	}

	/**
	 * Effect objects are not mutability checked, yet all five are compared in equals and their
	 * hash codes feed buildCacheKey.
	 */
	void setFilter(DataLabel lbl) {
		this.filter = lbl;
	}

	Fill getEffect() {
		return this.effect;
	}

	void setEffect(Fill e) {
		this.effect = e;
	}

	OuterShadowEffect getMask() {
		return this.mask;
	}

	void setMask(OuterShadowEffect m) {
		this.mask = m;
	}

	GlowEffect getGradient() {
		return this.gradient;
	}

	void setGradient(GlowEffect g) {
		this.gradient = g;
	}

	ReflectionEffect getPattern() {
		return this.pattern;
	}

	void setPattern(ReflectionEffect p) {
		this.pattern = p;
	}

	/**
	 * True when at least one of the five effect objects is set.
	 */
	boolean hasAnyEffect() {
		return this.getFilter() != null || this.getEffect() != null || this
				.getMask() != null || this.getGradient() != null || this
				.getPattern() != null;
	}

	/**
	 * Builds "/h1/h2/h3/h4/h5/fontId/size" from the five effect hash codes (0 when absent) and the
	 * layout's font id and size; with no effects it begins "/0/0/0/0/0/".
	 */
	String buildCacheKey() {
		StringBuilder sb = new StringBuilder();
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.getFilter() != null ? this.getFilter()
				.hashCode() : 0});
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.getEffect() != null ? this.getEffect()
				.hashCode() : 0});
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.getMask() != null ? this.getMask().hashCode()
				: 0});
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.getGradient() != null ? this.getGradient()
				.hashCode() : 0});
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.getPattern() != null ? this.getPattern()
				.hashCode() : 0});
		// The second buildLayout call reuses the cached layout.
		TextFormat.appendFormat(sb, "/{0}", new Object[]{this.buildLayout().getFont().getId()});
		TextFormat.appendFormat(sb, "/{0}", new Object[]{Float.valueOf(this.buildLayout().getSize())});
		return sb.toString();
	}

	RunImageSpec getFullImage() throws Exception {
		// Built and filled once: background, shadow and outline values are copied in at that
		// point, and later setter calls do not change the cached spec.
		if (this.fullImage == null) {
			this.fullImage = this.toImageSpec();
			this.fullImage.setBackground(this.getBackground());
			// getShadow and getOutline are never null, so a style without its own shadow or
			// outline copies the defaults' values.
			this.fullImage.getShadowSpec().setStartColor(this.getShadow().getStartColor());
			this.fullImage.getShadowSpec().setEndColor(this.getShadow().getEndColor());
			this.fullImage.getShadowSpec().setWidth(this.getShadow().getWidth());
			this.fullImage.getOutlineSpec().setStyle(this.getOutline().getStyle());
			this.fullImage.getOutlineSpec().setColor(this.getOutline().getColor());
			this.fullImage.getOutlineSpec().setThickness(this.getOutline().getThickness());
			this.fullImage.getOutlineSpec().setInnerColor(this.getOutline().getInnerColor());
			this.fullImage.getOutlineSpec().setSpacing(this.getOutline().getSpacing());
			this.fullImage.getOutlineSpec().setOuterColor(this.getOutline().getOuterColor());
		}

		return this.fullImage;
	}

	RunImageSpec getSmallImage() throws Exception {
		// Only the basic spec from toImageSpec, without background, shadow or outline values;
		// cached separately from fullImage.
		if (this.smallImage == null) {
			this.smallImage = this.toImageSpec();
		}

		return this.smallImage;
	}

	int computeAdvance(int fontSize, int ascentMetric, boolean bold) {
		// Zero font size gives 0; otherwise the scaled size plus the border term, floored at 0;
		// with border 50, borderWidth 2, fontSize 100, ascent 10 and bold, 50 + 40 = 90.
		return fontSize == 0 ? 0 : Math.max(0, this.scaleBySize(fontSize) +
				this.scaleByBorder(ascentMetric, bold));
	}

	int scaleByBorder(int base, boolean weighted) {
		// borderWidth times base, doubled when weighted: width 2 and base 10 give 20, or 40
		// weighted.
		int result = this.getBorderWidth() * base;
		if (weighted) {
			result *= 2;
		}

		return result;
	}

	int scaleBySize(int base) {
		// Computes base * border / 100 by first reducing the fraction, so the divisor always
		// divides 100 exactly; border 120 gives fraction 6 and divisor 100 / 20 = 5, so base 100
		// gives 120.
		int fraction = reduceFraction(this.getBorder());
		// getBorder must be non-zero: with 0, reduceFraction returns 0 and this division throws
		// ArithmeticException.
		int divisor = 100 / (this.getBorder() / fraction);
		return base * fraction / divisor;
	}

	// Divides out up to two factors of 5 and two factors of 2, alternating.
	static int reduceFraction(int value) {
		// For 120 the steps give 24, 12, 12 and 6; the factors removed always multiply to a
		// divisor of 100.
		int result = value;
		if (value % 5 == 0) {
			result = value / 5;
		}

		if (result % 2 == 0) {
			result /= 2;
		}

		if (result % 5 == 0) {
			result /= 5;
		}

		if (result % 2 == 0) {
			result /= 2;
		}

		return result;
	}

	static CharStyle copyOf(CharStyle src) {
		if (null == src) {
			throw new IllegalArgumentException("pr");
		} else {
			// The copy gets the source's context but no effects, corner radius, layouts or image
			// specs; those keep the new style's defaults.
			CharStyle dst = new CharStyle(src.context);
			dst.setText(src.text);
			dst.setLanguage(src.language);
			dst.setMinSize(src.minSize);
			dst.setMaxSize(src.maxSize);
			dst.setTracking(src.tracking);
			dst.setLeading(src.leading);
			dst.setSpacing(src.getSpacing());
			dst.setFontFamily(src.fontFamily);
			dst.setFontWeight(src.getFontWeight());
			dst.setAlign(src.align);
			dst.setVAlign(src.vAlign);
			dst.setIndent(src.indent);
			dst.setKerning(src.kerning);
			dst.setLineSpacing(src.lineSpacing);
			dst.setPadding(src.padding);
			dst.setColor(src.color);
			dst.setBackground(src.getBackground());
			// Shadow and outline are copied as new objects, so later changes to the copy's do not
			// reach the source.
			dst.setShadow(BorderStyle.copyOf(src.getShadow()));
			dst.setOutline(Border.copy(src.getOutline()));
			dst.setFontFactory(src.fontFactory);
			dst.setBaseline(src.getBaseline());
			dst.setRotation(src.getRotation());
			dst.setBorder(src.getBorder());
			dst.setBorderWidth(src.getBorderWidth());
			// Overwrites the flags computeFlagBits gave the constructor with the source's exact
			// bits, revisions and scaling included.
			dst.flags = src.flags;
			return dst;
		}
	}

	/**
	 * Without a context, or when the style reports itself cached or detached, the argument comes
	 * back unchanged; otherwise the first equal style registered in the context's table is
	 * returned, or src becomes that entry.
	 */
	static CharStyle intern(CharStyle src) {
		if (src == null) {
			throw new IllegalArgumentException("src");
		} else if (src.context != null && !src.isCachedOrDetached()) {
			CharStyle result = (CharStyle) src.context.charStyles.get(src);
			if (result == null) {
				result = src;
				src.context.charStyles.put(src, src);
			}

			return result;
		} else {
			return src;
		}
	}

	/**
	 * Empty values are kept as they are; any other value goes through Codes.internValue.
	 */
	static StyleValue internFont(StyleValue v) {
		return v.isEmpty() ? v : Codes.internValue(v);
	}

	/**
	 * Numeric codes become booleans: align, vAlign, kerning and indent values 1 and 2 set the
	 * primary and secondary flags, and indent 12 sets both the low (4) and high (8) indent flags.
	 */
	private RunImageSpec toImageSpec() throws Exception {
		RunImageSpec ci = new RunImageSpec();
		ci.setText(this.getText());
		ci.setFontSize((float) Codes.fixedToDouble(this.getMinSize()) / 2f); // 16.16 half-points, as buildLayout
		ci.setFontFamily(this.getFontFamily());
		ci.setBoldWeight(this.hasBoldWeight());
		ci.setItalicWeight(this.hasItalicWeight());
		ci.setBold(this.isBold());
		ci.setPadding(this.getPadding());
		ci.setColor(this.getColor());
		ci.setLineSpacing(Codes.toFloat(this.getLineSpacing()));
		ci.setPrimaryAlign(this.getAlign() == 1);
		ci.setSecondaryAlign(this.getAlign() == 2);
		ci.setPrimaryVAlign(this.getVAlign() == 1);
		ci.setSecondaryVAlign(this.getVAlign() == 2);
		ci.setPrimaryKerning(this.getKerning() == 1);
		ci.setSecondaryKerning(this.getKerning() == 2);
		ci.setPrimaryIndent(this.getIndent() == 1);
		ci.setSecondaryIndent(this.getIndent() == 2);
		ci.setLowIndentFlag(this.getIndent() == 4 || this.getIndent() == 12);
		ci.setHighIndentFlag(this.getIndent() == 8 || this.getIndent() == 12);
		ci.setBorder(this.getBorder());
		ci.setBorderWidth(Codes.toWidth(this.getBorderWidth()));
		return ci;
	}

	/**
	 * A non-zero vAlign scales by 0.65 and, unless forSubscript, align 2 scales by 0.8: a scaled
	 * size of 20 with both gives 13 then 10.4, rounded to 10.
	 */
	private int computeFontSize(boolean forSubscript) {
		float result = Codes.toScaledFloat(this.getSize());
		if (0 != this.getVAlign()) {
			result *= 0.65F;
		}

		if (!forSubscript && 2 == this.getAlign()) {
			result *= 0.8F;
		}

		return Codes.fromFloat((float) MathUtil.round(result));
	}

	/**
	 * Every default boolean is false after the static block except possibly defaultRtl, so the
	 * result is either 0 or 128.
	 */
	private static int computeFlagBits() {
		int bits = 0;
		if (defaultBold) {
			bits |= 1;
		}

		if (defaultItalic) {
			bits |= 2;
		}

		if (defaultStrikethrough) {
			bits |= 4;
		}

		if (defaultUnderlined) {
			bits |= 8;
		}

		if (defaultShadowed) {
			bits |= 512;
		}

		if (defaultSmallCaps) {
			bits |= 64;
		}

		if (defaultRtl) {
			bits |= 128;
		}

		if (defaultCompact) {
			bits |= 256;
		}

		if (defaultLocked) {
			bits |= 1024;
		}

		if (defaultHidden) {
			bits |= 2048;
		}

		return bits;
	}

	// Flag 2048 turns on replacing the layout's font with a scaled one.
	private void applyFontScaling(TextLayout lt, float size) {
		// Scaling applies only when bit 2048 is set and the scaler supports the font name; the
		// replacement keeps the font's style.
		if ((this.flags & 2048) != 0 && getScaler().supports(lt.getFont()
				.getName())) {
			lt.setFont(getScaler().scale(lt.getFont().getName(), size,
					lt.getFont().getStyle()));
		}
	}

	private static FontScaler getScaler() {
		if (fontScaler == null) {
			fontScaler = new FontScaler();
		}

		return fontScaler;
	}

	static {
		// The default sizes are converted to 16.16 with Codes.fromFloat, and the default baseline
		// is stored negated.
		defaultText = ParagraphProperties.getDefaultFontName();
		defaultLanguage = "";
		defaultMinSize = Codes.fromFloat((Integer) ParagraphProperties.getDefaultValue(
				190));
		defaultMaxSize = Codes.fromFloat((Integer) ParagraphProperties.getDefaultValue(
				350));
		defaultSpacing = (Integer) ParagraphProperties.getDefaultValue(220);
		defaultTracking = 0;
		defaultLeading = 0;
		defaultFontFamily = Codes.toStyleValue((app.stream.ArgbColor) ParagraphProperties.getDefaultValue(160));
		defaultAlign = 0;
		defaultVAlign = 0;
		defaultIndent = 0;
		defaultKerning = 0;
		defaultBold = false;
		defaultItalic = false;
		defaultStrikethrough = false;
		defaultUnderlined = false;
		defaultShadowed = false;
		defaultSmallCaps = false;
		defaultRtl = ParagraphProperties.getDefaultValue(268) == TextDirection.RIGHT_TO_LEFT;
		defaultBaseline = -Codes.fromFloat((Integer) ParagraphProperties
				.getDefaultValue(200));
		defaultRotation = (Integer) ParagraphProperties.getDefaultValue(140);
		defaultColor = Codes.toStyleValue((app.stream.ArgbColor) ParagraphProperties.getDefaultValue(450));
		defaultBackground = Codes.toStyleValue((app.stream.ArgbColor) ParagraphProperties.getDefaultValue(20));
		// A separate empty spec rather than the shared BorderStyle.defaultSpec that getShadow
		// falls back on.
		defaultShadow = new BorderStyle(null, true);
		defaultOutline = Border.NONE;
		defaultLineSpacing = (Integer) ParagraphProperties.getDefaultValue(290);
		defaultPadding = Codes.scaleInt((Integer) ParagraphProperties.getDefaultValue(
				150));
		defaultBorderWidth = (Integer) ParagraphProperties.getDefaultValue(45);
		defaultCompact = false;
		defaultLocked = false;
		defaultHidden = false;
	}
}
