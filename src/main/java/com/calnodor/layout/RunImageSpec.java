package com.calnodor.layout;

import core.StyleValue;

/**
 * The drawing spec of a run's text that CharStyle builds (getSmallImage: font and text settings;
 * getFullImage: also background, shadow and outline) and a form field hands out as its style.
 * A plain holder: it keeps what it is given. (The name InlineRun, which CharStyle used for it, is
 * the model's run font.)
 */
class RunImageSpec {
	private String text;
	private float fontSize;
	private StyleValue fontFamily;
	private boolean boldWeight;
	private boolean italicWeight;
	private boolean bold;
	private int padding;
	private StyleValue color;
	private float lineSpacing;
	private boolean primaryAlign;
	private boolean secondaryAlign;
	private boolean primaryVAlign;
	private boolean secondaryVAlign;
	/**
	 * For indent and kerning, each primary/secondary pair holds codes 1 and 2 of one setting, as
	 * the accessors below read them.
	 */
	private boolean primaryKerning;
	private boolean secondaryKerning;
	private boolean primaryIndent;
	private boolean secondaryIndent;
	private boolean lowIndentFlag;
	private boolean highIndentFlag;
	private int border;
	private float borderWidth;
	private StyleValue background;
	/**
	 * Both parts are created with the spec and never replaced; callers fill them through
	 * getShadowSpec and getOutlineSpec.
	 */
	private final ShadowSpec shadowSpec = new ShadowSpec();
	private final OutlineSpec outlineSpec = new OutlineSpec();

	/** The shadow of the text: start and end colour and width. */
	static class ShadowSpec {
		private StyleValue startColor;
		private StyleValue endColor;
		private int width;

		StyleValue getStartColor() { return startColor; }
		void setStartColor(StyleValue value) { startColor = value; }
		StyleValue getEndColor() { return endColor; }
		void setEndColor(StyleValue value) { endColor = value; }
		int getWidth() { return width; }
		void setWidth(int value) { width = value; }
	}

	/** The outline drawn around the text. */
	static class OutlineSpec {
		private int style;
		private StyleValue color;
		private int thickness;
		private StyleValue innerColor;
		private int spacing;
		private StyleValue outerColor;

		int getStyle() { return style; }
		void setStyle(int value) { style = value; }
		StyleValue getColor() { return color; }
		void setColor(StyleValue value) { color = value; }
		int getThickness() { return thickness; }
		void setThickness(int value) { thickness = value; }
		StyleValue getInnerColor() { return innerColor; }
		void setInnerColor(StyleValue value) { innerColor = value; }
		int getSpacing() { return spacing; }
		void setSpacing(int value) { spacing = value; }
		StyleValue getOuterColor() { return outerColor; }
		void setOuterColor(StyleValue value) { outerColor = value; }
	}

	String getText() { return text; }
	void setText(String value) { text = value; }
	float getFontSize() { return fontSize; }
	void setFontSize(float value) { fontSize = value; }
	StyleValue getFontFamily() { return fontFamily; }
	void setFontFamily(StyleValue value) { fontFamily = value; }
	boolean isBoldWeight() { return boldWeight; }
	void setBoldWeight(boolean value) { boldWeight = value; }
	boolean isItalicWeight() { return italicWeight; }
	void setItalicWeight(boolean value) { italicWeight = value; }
	boolean isBold() { return bold; }
	void setBold(boolean value) { bold = value; }
	int getPadding() { return padding; }
	void setPadding(int value) { padding = value; }
	StyleValue getColor() { return color; }
	void setColor(StyleValue value) { color = value; }
	float getLineSpacing() { return lineSpacing; }
	void setLineSpacing(float value) { lineSpacing = value; }
	boolean isPrimaryAlign() { return primaryAlign; }
	void setPrimaryAlign(boolean value) { primaryAlign = value; }
	boolean isSecondaryAlign() { return secondaryAlign; }
	void setSecondaryAlign(boolean value) { secondaryAlign = value; }
	boolean isPrimaryVAlign() { return primaryVAlign; }
	void setPrimaryVAlign(boolean value) { primaryVAlign = value; }
	boolean isSecondaryVAlign() { return secondaryVAlign; }
	void setSecondaryVAlign(boolean value) { secondaryVAlign = value; }
	boolean isPrimaryKerning() { return primaryKerning; }
	void setPrimaryKerning(boolean value) { primaryKerning = value; }
	boolean isSecondaryKerning() { return secondaryKerning; }
	void setSecondaryKerning(boolean value) { secondaryKerning = value; }
	boolean isPrimaryIndent() { return primaryIndent; }
	void setPrimaryIndent(boolean value) { primaryIndent = value; }
	boolean isSecondaryIndent() { return secondaryIndent; }
	void setSecondaryIndent(boolean value) { secondaryIndent = value; }
	boolean isLowIndentFlag() { return lowIndentFlag; }
	void setLowIndentFlag(boolean value) { lowIndentFlag = value; }
	boolean isHighIndentFlag() { return highIndentFlag; }
	void setHighIndentFlag(boolean value) { highIndentFlag = value; }
	int getBorder() { return border; }
	void setBorder(int value) { border = value; }
	float getBorderWidth() { return borderWidth; }
	void setBorderWidth(float value) { borderWidth = value; }
	StyleValue getBackground() { return background; }
	void setBackground(StyleValue value) { background = value; }
	ShadowSpec getShadowSpec() { return shadowSpec; }
	OutlineSpec getOutlineSpec() { return outlineSpec; }

	// What PageLayouter draws a run with (FormFieldNode.getStyle), worked out from the values above.

	private static app.stream.ResultValue colorOf(StyleValue value) {
		// A missing value, or one that is not a ResultValue, gives ResultValue.EMPTY, never null.
		Object v = value == null ? null : value.getValue();
		return v instanceof app.stream.ResultValue ? (app.stream.ResultValue) v : app.stream.ResultValue.EMPTY;
	}

	private static StyleValue orEmpty(StyleValue value) {
		// Keeps the BorderStyle colours non-null when a shading colour is unset.
		return value == null ? StyleValue.EMPTY : value;
	}

	/** Embossed text, drawn with a light and a dark edge: the indent code 1 (key 170). */
	boolean isSuperscript() { return primaryIndent; }

	/** Engraved text, its edges' shades swapped: the indent code 2 (key 180). */
	boolean isSubscript() { return secondaryIndent; }

	/** Single strikethrough: the strike code 1 (CharStyle kerning, applyAttributes key 80). */
	boolean isSingleStrike() { return primaryKerning; }

	/** Double strikethrough: the strike code 2 (key 300). */
	boolean isDoubleStrike() { return secondaryKerning; }

	/** The underline code (key 140, kept in padding): 0 none, 1 single, 3 double ... */
	int getUnderline() { return padding; }

	/** The text is filled with its colour: not outline text (w:outline, key 90: the indent flag 4, also in 12). */
	boolean isColored() { return !lowIndentFlag; }

	/** The text has a shadow (w:shadow, key 100: the indent flag 8, also in 12). */
	boolean isDecorated() { return highIndentFlag; }

	/** The horizontal scale in percent (key 290, CharStyle's border). */
	int getScale() { return border; }

	/** The extra spacing between characters in points: the run's spacing (key 150), which CharStyle hands over as its border width. */
	double getSize() { return borderWidth; }

	/** The height of the text; sub- and superscripts are drawn at two thirds when scaled. */
	float getScaledHeight(boolean scaled) {
		// The vertical-alignment flags decide this, not isSuperscript/isSubscript, which read the
		// indent flags. 12 points scaled becomes 8; unscaled it stays 12.
		return scaled && (primaryVAlign || secondaryVAlign) ? fontSize * 2f / 3f : fontSize;
	}

	String getFontName() {
		Object v = fontFamily == null ? null : fontFamily.getValue();
		// Null when there is no family or its value is null.
		return v == null ? null : v.toString();
	}

	/** java.awt font style bits: bold 1, italic 2. */
	int getFontStyle() { return (boldWeight ? java.awt.Font.BOLD : 0) | (italicWeight ? java.awt.Font.ITALIC : 0); }

	/** The text colour: CharStyle's font family value (a run's colour, 160); color is the underline colour (450). */
	app.stream.ResultValue getFontColor() { return colorOf(fontFamily); }

	/** The highlight (background) of the run, Color.NONE for none. */
	app.stream.Color getFillColor() {
		// The highlight is kept as a reader's colour (ArgbColor), unset when isUnset() says so.
		Object v = background == null ? null : background.getValue();
		// A value that is not an ArgbColor, or an unset one, gives Color.NONE; otherwise a new
		// Color each call.
		return !(v instanceof app.stream.ArgbColor) || ((app.stream.ArgbColor) v).isUnset() ? app.stream.Color.NONE : new app.stream.Color(((app.stream.ArgbColor) v).toArgb());
	}

	/** The page behind the run: white. */
	app.stream.Color getPageColor() { return new app.stream.Color(0xFFFFFFFF); }

	/** The run shading (start = pattern colour, end = fill colour, width = pattern) as a BorderStyle. */
	BorderStyle getCharStyle() {
		// A new BorderStyle each call. Unset colours become StyleValue.EMPTY, and an unset width
		// becomes 0.
		BorderStyle s = new BorderStyle();
		s.setStartColor(orEmpty(shadowSpec.getStartColor()));
		s.setEndColor(orEmpty(shadowSpec.getEndColor()));
		s.setWidth(shadowSpec.getWidth());
		return s;
	}

	/** The run border as an edge (line style code, one unit wide: the spec keeps no width), Edge.NONE for none. */
	Edge getEdge() {
		// Thickness 0 is read as no border. Any other value goes in as the edge's first argument,
		// with width 1.
		if (outlineSpec.getThickness() == 0) {
			return Edge.NONE;
		}
		// A missing border colour gives ResultValue.EMPTY.
		return new Edge(outlineSpec.getThickness(), 1, colorOf(outlineSpec.getColor()));
	}
}
