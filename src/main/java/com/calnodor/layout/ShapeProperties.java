/*
 * Shape attribute bag whose values live in an AttributeTable keyed by small integers. The table
 * starts with a shared static default source and can gain more through inheritFrom (a parent's
 * table) and setProxy (a style's table). Typed getters read through getValue, while getRawValue
 * and getEffectiveFill look only at the table's own entries via getOwn. The effect list and
 * non-visual properties are made on first use, and copy gives the clone its own attribute table
 * and effect list.
 */
package com.calnodor.layout;

class ShapeProperties
  implements Checkable, Cloneable
{
  private AttributeTable values = new AttributeTable();
  
  private EffectList effects = null;
  
  private ParagraphProperties paragraphProperties = null;
  
  /**
   * Static, so every instance adds this same default source in its constructor.
   */
  private static AttributeProvider defaults = new AttributeSource(ShapeDefaults.getAttributes());
  
  private NonVisualProps nonVisualProperties;

  private ShapeFill fill;

  /** The DrawingML non-visual properties (cNvPr: id, name...) of the object, made on first use. */
  NonVisualProps getNonVisualProperties()
  {
    if (nonVisualProperties == null)
      nonVisualProperties = new NonVisualProps();
    return nonVisualProperties;
  }

  void setFill(ShapeFill value)
  {
    fill = value;
  }

  ShapeProperties()
  {
    values.addSource(defaults);
  }
  
  ShapeProperties copy()
  {
    // Object.clone is shallow, so the copy shares paragraphProperties, nonVisualProperties and
    // fill with the original. Only the table and, when present, the effect list are replaced by
    // copies.
    ShapeProperties clone = (ShapeProperties)cloneInstance();
    clone.values = values.copy();
    if (effects != null) {
      clone.effects = effects.copy();
    }
    return clone;
  }
  
  void inheritFrom(ShapeProperties parent)
  {
    values.addSource(new AttributeSource(parent.values));
  }
  
  FillStyle getEffectiveFill()
  {
    // Checks own entries in the order 22, 23, 25, 24, background before tertiary, and returns the
    // first one set. With none set locally, it falls back to getPrimaryFill, which reads key 22
    // through getValue and so may find an inherited or default value.
    FillStyle style = (FillStyle)getRawValue(22);
    if (style != null) {
      return style;
    }
    style = (FillStyle)getRawValue(23);
    if (style != null) {
      return style;
    }
    style = (FillStyle)getRawValue(25);
    if (style != null) {
      return style;
    }
    style = (FillStyle)getRawValue(24);
    if (style != null) {
      return style;
    }
    return getPrimaryFill();
  }
  
  int getFlags()
  {
    // Bits are 0x1 visible, 0x2 highlighted, 0x4 non-zero layer and 0x8 non-zero z-order; a
    // visible shape on layer 3 with z-order 0 gives 0x5.
    int i = 0;
    if (isVisible()) {
      i |= 0x1;
    }
    if (getLayer() != 0) {
      i |= 0x4;
    }
    if (isHighlighted()) {
      i |= 0x2;
    }
    if (getZOrder() != 0) {
      i |= 0x8;
    }
    return i;
  }
  
  void setProxy(StyledShape shape, StyleTable styles)
  {
    values.addSource(new ShapeAttributes(shape, styles));
  }
  
  private void setValue(int key, Object value)
  {
    values.set(key, value);
  }
  
  private Object getValue(int key)
  {
    // If this returns null for a key, the Boolean, Integer and Double getters throw
    // NullPointerException while unboxing.
    return values.get(key);
  }
  
  Object getRawValue(int key)
  {
    return values.getOwn(key);
  }
  
  void applyTo(TextFormat format)
  {
    // Without paragraph properties nothing is applied to the format.
    if (paragraphProperties != null) {
      StyleConverter.apply(this, paragraphProperties, format);
    }
  }
  
  @Override
  public boolean isEnabled()
  {
    return true;
  }
  
  void setText(String value)
  {
    setValue(0, value);
  }
  
  boolean isVisible()
  {
    return ((Boolean)getValue(1)).booleanValue();
  }
  
  void setVisible(boolean value)
  {
    setValue(1, Boolean.valueOf(value));
  }
  
  double getOpacity()
  {
    return ((Double)getValue(2)).doubleValue();
  }
  
  void setOpacity(double value)
  {
    setValue(2, Double.valueOf(value));
  }
  
  void setLabel(String value)
  {
    setValue(3, value);
  }
  
  int getCount()
  {
    return ((Integer)getValue(4)).intValue();
  }
  
  void setCount(int value)
  {
    setValue(4, Integer.valueOf(value));
  }
  
  void setLocked(boolean value)
  {
    setValue(5, Boolean.valueOf(value));
  }
  
  void setSelected(boolean value)
  {
    setValue(6, Boolean.valueOf(value));
  }
  
  boolean isHighlighted()
  {
    return ((Boolean)getValue(7)).booleanValue();
  }
  
  void setHighlighted(boolean value)
  {
    setValue(7, Boolean.valueOf(value));
  }
  
  DataLabel getOutline()
  {
    return (DataLabel)getValue(8);
  }
  
  void setOutline(DataLabel value)
  {
    setValue(8, value);
  }
  
  void setGrouped(boolean value)
  {
    setValue(9, Boolean.valueOf(value));
  }
  
  void setAltText(String value)
  {
    setValue(10, value);
  }
  
  void setWrapped(boolean value)
  {
    setValue(11, Boolean.valueOf(value));
  }
  
  void setAnchored(boolean value)
  {
    setValue(12, Boolean.valueOf(value));
  }
  
  void setFlipped(boolean value)
  {
    setValue(13, Boolean.valueOf(value));
  }
  
  void setRotation(int value)
  {
    setValue(14, Integer.valueOf(value));
  }
  
  DataLabel getBorder()
  {
    return (DataLabel)getValue(15);
  }
  
  void setBorder(DataLabel value)
  {
    setValue(15, value);
  }
  
  int getZOrder()
  {
    return ((Integer)getValue(16)).intValue();
  }
  
  void setZOrder(int value)
  {
    setValue(16, Integer.valueOf(value));
  }
  
  DataLabel getTextStyle()
  {
    return (DataLabel)getValue(17);
  }
  
  void setTextStyle(DataLabel value)
  {
    setValue(17, value);
  }
  
  int getLayer()
  {
    return ((Integer)getValue(18)).intValue();
  }
  
  void setLayer(int value)
  {
    setValue(18, Integer.valueOf(value));
  }
  
  Fill getFillFormat()
  {
    return (Fill)getValue(19);
  }
  
  void setFillFormat(Fill value)
  {
    setValue(19, value);
  }
  
  DataLabel getShapeProperties()
  {
    return (DataLabel)getValue(20);
  }
  
  void setShapeProperties(DataLabel value)
  {
    setValue(20, value);
  }
  
  void setColorList(Palette value)
  {
    setValue(21, value);
  }
  
  FillStyle getPrimaryFill()
  {
    return (FillStyle)getValue(22);
  }
  
  void setPrimaryFill(FillStyle value)
  {
    setValue(22, value);
  }
  
  FillStyle getSecondaryFill()
  {
    return (FillStyle)getValue(23);
  }
  
  void setSecondaryFill(FillStyle value)
  {
    setValue(23, value);
  }
  
  FillStyle getTertiaryFill()
  {
    return (FillStyle)getValue(24);
  }
  
  void setTertiaryFill(FillStyle value)
  {
    setValue(24, value);
  }
  
  FillStyle getBackgroundFill()
  {
    return (FillStyle)getValue(25);
  }
  
  void setBackgroundFill(FillStyle value)
  {
    setValue(25, value);
  }
  
  EffectList getEffects()
  {
    if (effects == null) {
      effects = new EffectList();
    }
    return effects;
  }
  
  boolean isEmpty()
  {
    return values.size() == 0;
  }
  
  int getSize()
  {
    return values.size();
  }
  
  protected Object cloneInstance()
  {
    try
    {
      // The class implements Cloneable, so clone succeeds; the catch only rethrows the checked
      // exception as IllegalStateException.
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  /**
   * Attribute source exposing the values table of the style at the shape's style index; only copy
   * makes a separate table.
   */
  class ShapeAttributes
    implements AttributeProvider, Cloneable
  {
    private AttributeTable attributes = null;
    
    public ShapeAttributes(StyledShape shape, StyleTable styles)
    {
      // Reads the values field of the style's ShapeProperties directly, so later changes to that
      // style's table show through this source.
      attributes = styles.getStyle(shape.getStyleRef().getStyleIndex()).getProperties().values;
    }
    
    @Override
    public AttributeSet getAttributes()
    {
      return attributes;
    }
    
    @Override
    public AttributeProvider copy()
    {
      ShapeAttributes clone = (ShapeAttributes)cloneObject();
      if (attributes != null) {
        clone.attributes = attributes.copy();
      }
      return clone;
    }
    
    protected Object cloneObject()
    {
      try
      {
        return clone();
      }
      catch (CloneNotSupportedException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }
}
