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
	private boolean primaryKerning;
	private boolean secondaryKerning;
	private boolean primaryIndent;
	private boolean secondaryIndent;
	private boolean lowIndentFlag;
	private boolean highIndentFlag;
	private int border;
	private float borderWidth;
	private StyleValue background;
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
}
