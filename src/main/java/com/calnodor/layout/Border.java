package com.calnodor.layout;

import app.stream.BooleanUtil;
import app.stream.Codes;
import app.stream.Objects2;
import core.StyleValue;

/**
 * Border line style.
 */
final class Border extends StyleBase {
  /**
   * Instance fields such as color are initialised after these statics, but NONE and HAIRLINE are
   * built by create, which sets every field it needs.
   */
  private static int defaultWidth = Codes.roundToUnits(1.45);
  static Border NONE = Border.create(null, 0, 0,
      StyleValue.DEFAULT, 0, false, false);
  static Border HAIRLINE = Border.create(null, 0.1f, 1,
      StyleValue.DEFAULT, 0, false, false);

  static {
    // Visibility is set before hashing, because hashing freezes the instance and would make
    // setVisible throw. NONE and HAIRLINE have no context, so they are never entered in any cache.
    NONE.setVisible(false);
    NONE.hashCode();
    HAIRLINE.setVisible(true);
    HAIRLINE.hashCode();
  }

  private StyleValue color = StyleValue.DEFAULT;
  private int thickness = 0;
  private float width;
  private boolean solid;
  private boolean doubled;
  private float alpha;
  private boolean visible;

  Border(StyleContext context, boolean interned) {
    super(context);

    if (interned)
      hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!isSameClass(obj))
      return false;

    Border o = (Border) obj;
    // Floats are compared with ==, while hashFields uses their bit patterns. So 0.0f and -0.0f are
    // equal here but usually give different hashes.
    return getWidth() == o.getWidth() &&
        getThickness() == o.getThickness() &&
        Objects2.areEqual(getColor(), o.getColor()) &&
        isSolid() == o.isSolid() &&
        isDouble() == o.isDouble() &&
        getAlpha() == o.getAlpha() &&
        isVisible() == o.isVisible();
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  protected void hashFields() {
    mixInt(Float.floatToIntBits(getWidth()));
    mixInt(getThickness());
    mixNullable(getColor());
    mixInt(BooleanUtil.hashOf(isSolid()));
    mixInt(BooleanUtil.hashOf(isDouble()));
    mixInt(Float.floatToIntBits(getAlpha()));
    mixInt(BooleanUtil.hashOf(isVisible()));
  }

  /**
   * Gets the border color.
   */
  StyleValue getColor() {
    return color;
  }

  /**
   * Sets the border color.
   */
  void setColor(StyleValue value) {
    checkMutable();
    // The colour is passed through CharStyle.internFont before it is stored.
    color = CharStyle.internFont(value);
  }

  /**
   * Gets the thickness.
   */
  int getThickness() {
    return thickness;
  }

  /**
   * Sets the thickness.
   */
  void setThickness(int value) {
    checkMutable();
    thickness = value;
  }

  /**
   * Gets the width.
   */
  float getWidth() {
    return width;
  }

  /**
   * Sets the width.
   */
  void setWidth(float value) {
    checkMutable();
    width = value;
  }

  /**
   * Gets a value indicating whether the border style is solid.
   */
  boolean isSolid() {
    return solid;
  }

  /**
   * Sets a value indicating whether the border style is solid.
   */
  void setSolid(boolean value) {
    checkMutable();
    solid = value;
  }

  /**
   * Gets a value indicating whether the border style is double.
   */
  boolean isDouble() {
    return doubled;
  }

  /**
   * Sets a value indicating whether the border style is double.
   */
  void setDouble(boolean value) {
    checkMutable();
    doubled = value;
  }

  /**
   * Gets the alpha value.
   */
  float getAlpha() {
    return alpha;
  }

  /**
   * Sets the alpha value.
   */
  void setAlpha(float value) {
    checkMutable();
    alpha = value;
  }

  /**
   * Gets a value indicating whether the border is visible.
   */
  boolean isVisible() {
    return visible;
  }

  /**
   * Sets a value indicating whether the border is visible.
   */
  void setVisible(boolean value) {
    checkMutable();
    visible = value;
  }

  /**
   * Checks whether the border is drawable.
   */
  boolean isDrawable() {
    return Edge.isDrawable(getThickness(), getWidth(), getAlpha());
  }

  int getPixelSize() {
    if (isDrawable()) {
      // Solid borders count the scaled width twice, and the alpha is added in units. A border that
      // is not drawable reports 0.
      int pixelScale = Codes.roundToUnits(pixelScale());
      if (isSolid()) {
        pixelScale = pixelScale * 2;
      }
      return pixelScale + Codes.roundToUnits(getAlpha());
    }
    else
      return 0;
  }

  // Names the box-model code uses: the line width (points), the space between border and text
  // (the alpha field, in layout units, as getPixelSize adds it) and the whole border width.
  float getLineWidth() {
    return getWidth();
  }

  int getSpacing() {
    return Codes.roundToUnits(getAlpha());
  }

  int width() {
    return getPixelSize();
  }

  int getSize() {
    return getPixelSize();
  }

  static int getDefaultWidth() {
    return defaultWidth;
  }

  static Border intern(Border border) {
    // Unlike the other intern methods, null is rejected here rather than replaced by a default.
    if (border == null)
      throw new IllegalArgumentException("src");
    Border src;
    if (border.context == null || border.isCachedOrDetached())
      return border;

    src = (Border) border.context.borderCache.get(border);
    if (null == src)
      border.context.borderCache.put(border, border);
    else
      border = src;
    return border;
  }

  static Border copy(Border src) {
    if (null == src)
      return new Border(null, false);
    Border dest = new Border(src.context, false);
    dest.setColor(src.getColor());
    dest.setWidth(src.getWidth());
    dest.setThickness(src.getThickness());
    dest.setSolid(src.isSolid());
    dest.setDouble(src.isDouble());
    dest.setAlpha(src.getAlpha());
    dest.setVisible(src.isVisible());
    return dest;
  }

  static Border create(StyleContext context, float width,
                       int thickness, StyleValue color, float alpha, boolean solid, boolean doubled) {
    Border result = new Border(context, false);
    result.setWidth(width);
    result.setThickness(thickness);
    result.setColor(color);
    result.setAlpha(alpha);
    result.setSolid(solid);
    result.setDouble(doubled);
    // create does not set visible, so a border only becomes visible if the caller sets it before
    // the border is hashed.
    return Border.intern(result);
  }

  private float pixelScale() {
    return Edge.computeWidth(getThickness(),
        getWidth());
  }

  // The outline spec CharStyle.getFullImage copies asks for a style and an inner and outer
  // colour; a border holds one line style code (the thickness field, as Border.create's callers
  // pass it) and one colour, which serves as both.
  int getStyle() {
    return getThickness();
  }

  StyleValue getInnerColor() {
    return getColor();
  }

  StyleValue getOuterColor() {
    return getColor();
  }

  /** The space between the border and the text in points (the alpha field, see getSpacing). */
  float getPadding() {
    return getAlpha();
  }

  /** The border draws nothing (not drawable). */
  boolean mixHash() {
    return !isDrawable();
  }
}
