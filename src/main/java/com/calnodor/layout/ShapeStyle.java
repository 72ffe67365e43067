package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Objects2;

/**
 * Font and border styles of a shape.
 */
class ShapeStyle extends StyleBase {
  /**
   * Borders and border start as shared static defaults. Those are frozen, so copy replaces them
   * with fresh copies before anything edits them.
   */
  private Borders borders = defaultBorders;
  private BorderStyle border = defaultBorder;
  private int weight = defaultWeight;
  private boolean italic = defaultItalic;
  private boolean bold = defaultBold;
  private Length font = defaultFont;
  private int opacity;
  private int fontSize = defaultFontSize;
  private int textSize = defaultTextSize;
  private int lineHeight = defaultLineHeight;
  private int borderWidth = defaultBorderWidth;
  private int borderStyle = defaultBorderStyle;
  private boolean hidden;

  /**
   * Static initialisers run in textual order, so these defaults are still null or zero when the
   * instance field initialisers above are read. The lazy getters for border and borders create
   * replacements when they find null.
   */
  private static Borders defaultBorders = new Borders(null, true);
  private static BorderStyle defaultBorder = new BorderStyle(null, true);
  private static int defaultWeight = (Integer) CellProperties.defaultValue(3050);
  private static boolean defaultItalic = (Boolean) CellProperties.defaultValue(3180);
  /**
   * Bold is stored as a boolean that is true only when the numeric default equals 2.
   */
  private static boolean defaultBold = ((Integer) CellProperties.defaultValue(3030)).intValue() == 2;
  private static Length defaultFont = (Length) CellProperties.defaultValue(3020);
  private static int defaultFontSize = (Integer) CellProperties.defaultValue(3060);
  /**
   * Text size, line height, border width and border style (the cell margins, twips like those a
   * cell sets) are converted to layout units. The other numeric defaults stay as read.
   */
  private static int defaultTextSize = Codes.toLayoutValue(((Integer) CellProperties.defaultValue(3090)).intValue());
  private static int defaultLineHeight  = Codes.toLayoutValue(((Integer) CellProperties.defaultValue(3070)).intValue());
  private static int defaultBorderWidth = Codes.toLayoutValue(((Integer) CellProperties.defaultValue(3100)).intValue());
  private static int defaultBorderStyle = Codes.toLayoutValue(((Integer) CellProperties.defaultValue(3080)).intValue());

  /**
   * This class has no interned flag, so a new instance stays mutable until it is hashed or cached.
   */
  ShapeStyle(StyleContext context) {
    super(context);
  }

  /**
   * The style of a shape the reader has read from a part of its own (a chart): the defaults, as
   * such a part keeps its shape and text properties itself (ChartData).
   */
  static ShapeStyle read(XmlReader reader) {
    return new ShapeStyle(null);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!isSameClass(obj))
      return false;

    ShapeStyle o = (ShapeStyle) obj;
    return this.getFontSize() == o.getFontSize() &&
        getTextSize() == o.getTextSize() &&
        getLineHeight() == o.getLineHeight() &&
        getBorderWidth() == o.getBorderWidth() &&
        getBorderStyle() == o.getBorderStyle() &&
        getOpacity() == o.getOpacity() &&
        Objects2.areEqual(getFont(), o.getFont()) &&
        isBold() == o.isBold() &&
        isItalic() == o.isItalic() &&
        getWeight() == o.getWeight() &&
        Objects2.areEqual(getBorder(), o.getBorder()) &&
        Objects2.areEqual(getBorders(), o.getBorders()) &&
        isHidden() == o.isHidden();
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  protected void hashFields() {
    // mixObject boxes each primitive and hashes the box. The order must follow equals.
    mixObject(getFontSize());
    mixObject(getTextSize());
    mixObject(getLineHeight());
    mixObject(getBorderWidth());
    mixObject(getBorderStyle());
    mixObject(getOpacity());
    mixNullable(getFont());
    mixObject(isBold());
    mixObject(isItalic());
    mixObject(getWeight());
    mixNullable(getBorder());
    mixNullable(getBorders());
    mixObject(isHidden());
  }

  /**
   * Gets font size.
   */
  int getFontSize() {
    return fontSize;
  }

  /**
   * Sets font size.
   */
  void setFontSize(int value) {
    checkMutable();
    fontSize = value;
  }

  /**
   * Gets font box text size.
   */
  int getTextSize() {
    return textSize;
  }

  /**
   * Sets font box text size.
   */
  void setTextSize(int value) {
    checkMutable();
    textSize = value;
  }

  /**
   * Gets inter-line height.
   */
  int getLineHeight() {
    return lineHeight;
  }

  /**
   * Sets inter-line height.
   */
  void setLineHeight(int value) {
    checkMutable();
    lineHeight = value;
  }

  /**
   * Gets border width.
   */
  int getBorderWidth() {
    return borderWidth;
  }

  /**
   * Sets border width.
   */
  void setBorderWidth(int value) {
    checkMutable();
    borderWidth = value;
  }

  /**
   * Gets border style.
   */
  int getBorderStyle() {
    return borderStyle;
  }

  /**
   * Sets border style.
   */
  void setBorderStyle(int value) {
    checkMutable();
    borderStyle = value;
  }

  /**
   * Gets opacity.
   */
  int getOpacity() {
    return opacity;
  }

  /**
   * Sets opacity.
   */
  void setOpacity(int value) {
    checkMutable();
    opacity = value;
  }

  /**
   * Gets font.
   */
  Length getFont() {
    return font;
  }

  /**
   * Sets font.
   */
  void setFont(Length value) {
    checkMutable();
    font = value;
  }

  /**
   * Gets a value indicating whether the frame has bold font style.
   */
  boolean isBold() {
    return bold;
  }

  /**
   * Sets a value indicating whether the frame has bold font style.
   */
  void setBold(boolean value) {
    checkMutable();
    bold = value;
  }

  /**
   * Gets a value indicating whether the frame has italic font style.
   */
  boolean isItalic() {
    return italic;
  }

  /**
   * Sets a value indicating whether the frame has italic font style.
   */
  void setItalic(boolean value) {
    checkMutable();
    italic = value;
  }

  /**
   * Gets font weight.
   */
  int getWeight() {
    return weight;
  }

  /**
   * Sets font weight.
   */
  void setWeight(int value) {
    checkMutable();
    weight = value;
  }

  /**
   * Gets a border.
   */
  BorderStyle getBorder() {
    // Creates a mutable border for this context on first access. This can happen even after the
    // style is frozen, because it bypasses checkMutable.
    if (null == border)
      border = new BorderStyle(context, false);
    return border;
  }

  /**
   * Sets a border.
   */
  void setBorder(BorderStyle value) {
    checkMutable();
    border = value;
  }

  /**
   * Gets a set of borders.
   */
  Borders getBorders() {
    if (null == borders)
      borders = new Borders(context, false);
    return borders;
  }

  /**
   * Sets a set of borders.
   */
  void setBorders(Borders value) {
    checkMutable();
    borders = value;
  }

  boolean isHidden() {
    return hidden;
  }

  void setHidden(boolean value) {
    checkMutable();
    hidden = value;
  }

  // The cell-style names the table layout reads. ElementConverter.buildTable fills a cell's style:
  // preferred width (3020) into font, left/right margins (3090/3100) into textSize/borderWidth,
  // top/bottom margins (3070/3080) into lineHeight/borderStyle, shading (3170) into border;
  // FrameMetrics.computeLineSpan reads the column span from opacity.
  Length getPreferredWidth() {
    return getFont();
  }

  int getColumnSpan() {
    return getOpacity();
  }

  int getMinWidth2() {
    return getTextSize();
  }

  int getMaxWidth2() {
    return getBorderWidth();
  }

  int getLeftPadding() {
    return getTextSize();
  }

  int getRightPadding() {
    return getBorderWidth();
  }

  /** Merged into the previous cell (3030 == 2) or the one above (3040 == 2), kept in bold. */
  boolean isMerged() {
    return isBold();
  }

  BorderStyle getShading() {
    return getBorder();
  }

  // The remaining cell attributes buildTable stores, as the table layout reads
  // them: 3050 (weight) = text direction (LayoutFrame rotates for modes 1/3/5), 3060 (fontSize) =
  // vertical alignment, 3180 and 3040 (italic) = vertically merged (LayoutPass copies a merged run's head
  // properties into the cells below it).
  int getLayoutMode() {
    return getWeight();
  }

  int getDirection() {
    return getWeight();
  }

  void setDirection(int value) {
    setWeight(value);
  }

  int getTextFlow() {
    return getWeight();
  }

  void setTextFlow(int value) {
    setWeight(value);
  }

  int getVerticalAlign() {
    return getFontSize();
  }

  void setVerticalAlign(int value) {
    setFontSize(value);
  }

  boolean isVerticallyMerged() {
    return isItalic();
  }

  /** The four cell margins: top, left, bottom, right. */
  int[] getPadding() {
    return new int[] { getLineHeight(), getTextSize(), getBorderStyle(), getBorderWidth() };
  }

  void setPadding(int[] value) {
    setLineHeight(value[0]);
    setTextSize(value[1]);
    setBorderStyle(value[2]);
    setBorderWidth(value[3]);
  }

  BorderStyle getFill() {
    return getBorder();
  }

  void setFill(BorderStyle value) {
    setBorder(value);
  }

  /** The shading; null removes it (getBorder then answers the default). */
  void setBackground(BorderStyle value) {
    setBorder(value);
  }

  BorderStyle getOutline() {
    return getBorder();
  }

  /** The top margin (3070): FlowBox.computeMaxWidths adds it to the top border of the row. */
  int getWidth() {
    return getLineHeight();
  }

  /** The bottom margin (3080): FlowBox.computeMarginWidths adds it to the bottom border of the row. */
  int getIndent() {
    return getBorderStyle();
  }

  int getLeft() {
    return getTextSize();
  }

  /** The top margin (getPadding's first value, as getLeft is its second). */
  int getTop() {
    return getLineHeight();
  }

  // No cell attribute is kept for these; they answer the plain default.
  int getEdgeMode() {
    return 0;
  }

  boolean isAttached() {
    return false;
  }

  boolean isLeftAligned() {
    return false;
  }

  /** The cell's text wraps (LayoutContext.measureChildren then measures its minimum and maximum widths apart). */
  boolean getBorders2() {
    return true;
  }

  /** The cell's text properties: visible unless the cell is hidden. */
  ShapeStyle getTextProperties() {
    return this;
  }

  boolean isVisible() {
    return !isHidden();
  }

  static ShapeStyle intern(ShapeStyle src) {
    if (null == src)
      src = new ShapeStyle(null);
    if (null == src.context)
      return src;
    if (src.isCachedOrDetached())
      return src;

    ShapeStyle dest = (ShapeStyle) src.context.shapeStyleCache.get(src);
    if (null == dest)
      src.context.shapeStyleCache.put(src, src);
    else
      src = dest;
    return src;
  }

  /**
   * Hidden is not copied, so the copy is always not hidden. Border and borders are deep-copied so
   * edits to the copy cannot reach frozen shared objects.
   */
  static ShapeStyle copy(ShapeStyle src) {
    if (null == src)
      return new ShapeStyle(null);
    ShapeStyle dest = new ShapeStyle(src.context);
    dest.setFontSize(src.getFontSize());
    dest.setTextSize(src.getTextSize());
    dest.setLineHeight(src.getLineHeight());
    dest.setBorderWidth(src.getBorderWidth());
    dest.setBorderStyle(src.getBorderStyle());
    dest.setOpacity(src.getOpacity());
    dest.setFont(src.getFont());
    dest.setBold(src.isBold());
    dest.setItalic(src.isItalic());
    dest.setWeight(src.getWeight());
    dest.setBorder(BorderStyle.copyOf(src.getBorder()));
    dest.setBorders(Borders.copy(src.getBorders()));
    return dest;
  }

  /** A frame style that is not hidden is valid for painting (BreakBox). */
  boolean isValid() {
    return !isHidden();
  }
}
