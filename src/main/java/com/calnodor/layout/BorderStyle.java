package com.calnodor.layout;

import app.stream.Objects2;
import core.StyleValue;

/**
 * Shadow-like spec with start and end colors and a width. Equal instances share one entry per
 * context through intern.
 */
final class BorderStyle
		extends StyleBase {
	static BorderStyle defaultSpec;

	/** The thinnest visible line: solid, thickness 1, width 0 (DrawingVisitor forces merged cell sides to it). */
	static final Border HAIRLINE = createHairline();

	private static Border createHairline() {
		Border border = new Border(null, false);
		border.setVisible(true);
		border.setSolid(true);
		border.setThickness(1);
		border.setWidth(0f);
		return border;
	}
	private int width;
	private StyleValue startColor;
	private StyleValue endColor;

	boolean mixHash() {
		// True when the width is 0 or 0xFFFF and the end color is empty. The start color is not
		// checked.
		return (this.getWidth() == 0 || this.getWidth() == '\uffff') &&
				this.getEndColor().isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (!this.isSameClass(obj)) {
			return false;
		} else {
			BorderStyle other = (BorderStyle) obj;
			return Objects2.equal(this.getStartColor(),
					other.getStartColor()) && Objects2.equal(
					this.getEndColor(), other.getEndColor())
					&& Objects2.equal(this.getWidth(),
					other.getWidth());
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void hashFields() {
		this.mixNullable(this.getStartColor());
		this.mixNullable(this.getEndColor());
		this.mixInt(this.getWidth());
	}

	/** A spec of its own (no shared context): ShapeConverter builds shadings with it. */
	BorderStyle() {
		this(null, false);
	}

	BorderStyle(StyleContext context, boolean block) {
		super(context);
		this.width = 0;
		this.startColor = StyleValue.EMPTY;
		this.endColor = StyleValue.EMPTY;
		// Passing true computes the hash at once; this is used for shared default instances.
		if (block) {
			this.hashCode();
		}

	}

	int getWidth() {
		return this.width;
	}

	void setWidth(int val) {
		this.checkMutable();
		this.width = val;
	}

	StyleValue getStartColor() {
		return this.startColor;
	}

	void setStartColor(StyleValue c) {
		this.checkMutable();
		this.startColor = c;
	}

	/** The start (foreground) colour as a drawing colour, Color.NONE when unset. */
	app.stream.Color getColor() {
		Object v = getStartColor() == null ? null : getStartColor().getValue();
		return v instanceof app.stream.ArgbColor ? new app.stream.Color(((app.stream.ArgbColor) v).toArgb()) : app.stream.Color.NONE;
	}

	StyleValue getEndColor() {
		return this.endColor;
	}

	/** Same as getWidth: the shading pattern (its index in ST_Shd: 0 clear, 1 solid, 2 pct5...). */
	int getPattern() {
		return this.width;
	}

	/** The shading's fill (end colour) as an AWT colour, null when unset or auto. */
	java.awt.Color getBackground() {
		return toAwtColor(getEndColor());
	}

	/** The shading's pattern colour (start colour) as an AWT colour, null when unset or auto. */
	java.awt.Color getForeground() {
		return toAwtColor(getStartColor());
	}

	private static java.awt.Color toAwtColor(StyleValue value) {
		Object v = value == null ? null : value.getValue();
		return v instanceof app.stream.ArgbColor ? new java.awt.Color(((app.stream.ArgbColor) v).toArgb(), true) : null;
	}

	void setEndColor(StyleValue c) {
		this.checkMutable();
		this.endColor = c;
	}

	private static BorderStyle create(StyleContext c, StyleValue startColor,
	                                  StyleValue endColor, int width) {
		BorderStyle bi = new BorderStyle(c, false);
		bi.setStartColor(startColor);
		bi.setEndColor(endColor);
		bi.setWidth(width);
		return intern(bi);
	}

	static BorderStyle intern(BorderStyle src) {
		if (src == null) {
			throw new IllegalArgumentException("src");
		} else if (src.context != null && !src.isCachedOrDetached()) {
			BorderStyle result = (BorderStyle) src.context.borderStyles.get(src);
			if (result == null) {
				result = src;
				src.context.borderStyles.put(src, src);
			}

			return result;
		} else {
			return src;
		}
	}

	static BorderStyle copyOf(BorderStyle src) {
		if (null == src) {
			// Null gives a new detached empty spec instead of throwing, unlike intern.
			return new BorderStyle(null, true);
		} else {
			// The copy stays in src's context but is not interned.
			BorderStyle result = new BorderStyle(src.context, false);
			result.setStartColor(src.getStartColor());
			result.setEndColor(src.getEndColor());
			result.setWidth(src.getWidth());
			return result;
		}
	}

	static {
		// The shared fallback that CharStyle.getShadow returns for a null shadow. It has no
		// context, so intern returns it as is.
		defaultSpec = create(null, StyleValue.EMPTY,
				StyleValue.EMPTY, 0);
		defaultSpec.hashCode();
	}

	/** The shading is drawn (it is not empty: see mixHash). */
	boolean getAlign() {
		return !mixHash();
	}

	/** The shading draws nothing (see mixHash). */
	boolean isEmpty() {
		return mixHash();
	}
}
