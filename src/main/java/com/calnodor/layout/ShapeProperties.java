package com.calnodor.layout;

/**
 * Property bag keyed by integer ids over an AttributeTable whose lookup sources start with the
 * shared defaults. getValue reads through the sources, while getRawValue reads only values set
 * here.
 */
class ShapeProperties
  implements Checkable, Cloneable
{
  private AttributeTable values = new AttributeTable();
  
  private EffectList effects = null;
  
  private ParagraphProperties paragraphProperties = null;
  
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
  
  /**
   * The clone gets its own attribute table and effect list. The paragraph properties stay shared.
   */
  ShapeProperties copy()
  {
    ShapeProperties localShapeProperties = (ShapeProperties)cloneInstance();
    localShapeProperties.values = values.copy();
    if (effects != null) {
      localShapeProperties.effects = effects.copy();
    }
    return localShapeProperties;
  }
  
  /**
   * Adds another lookup source built from the other object's table. This object's own values are
   * left unchanged.
   */
  void inheritFrom(ShapeProperties paramShapeProperties)
  {
    values.addSource(new AttributeSource(paramShapeProperties.values));
  }
  
  /**
   * Checks own values only, in the order 22, 23, 25, 24. When none is set it falls back to
   * getPrimaryFill, which also reads the sources.
   */
  FillStyle getEffectiveFill()
  {
    FillStyle localFillStyle = (FillStyle)getRawValue(22);
    if (localFillStyle != null) {
      return localFillStyle;
    }
    localFillStyle = (FillStyle)getRawValue(23);
    if (localFillStyle != null) {
      return localFillStyle;
    }
    localFillStyle = (FillStyle)getRawValue(25);
    if (localFillStyle != null) {
      return localFillStyle;
    }
    localFillStyle = (FillStyle)getRawValue(24);
    if (localFillStyle != null) {
      return localFillStyle;
    }
    return getPrimaryFill();
  }
  
  /**
   * Bits: 0x1 visible, 0x2 highlighted, 0x4 non-zero layer, 0x8 non-zero z-order. Example: visible
   * on layer 3 with z-order 0 gives 0x5.
   */
  int getFlags()
  {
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
  
  /**
   * Adds the attribute table of the style that the shape's style index selects.
   */
  void setProxy(StyledShape paramStyledShape, StyleTable paramStyleTable)
  {
    values.addSource(new ShapeAttributes(paramStyledShape, paramStyleTable));
  }
  
  private void setValue(int paramInt, Object paramObject)
  {
    values.set(paramInt, paramObject);
  }
  
  private Object getValue(int paramInt)
  {
    return values.get(paramInt);
  }
  
  Object getRawValue(int paramInt)
  {
    return values.getOwn(paramInt);
  }
  
  /**
   * Does nothing when no paragraph properties are set.
   */
  void applyTo(TextFormat paramFormatTarget)
  {
    if (paragraphProperties != null) {
      StyleConverter.apply(this, paragraphProperties, paramFormatTarget);
    }
  }
  
  @Override
  public boolean isEnabled()
  {
    return true;
  }
  
  void setText(String paramString)
  {
    setValue(0, paramString);
  }
  
  boolean isVisible()
  {
    // This and the other unboxing getters throw when neither own values nor any source supply a
    // value.
    return ((Boolean)getValue(1)).booleanValue();
  }
  
  void setVisible(boolean paramBoolean)
  {
    setValue(1, Boolean.valueOf(paramBoolean));
  }
  
  double getOpacity()
  {
    return ((Double)getValue(2)).doubleValue();
  }
  
  void setOpacity(double paramDouble)
  {
    setValue(2, Double.valueOf(paramDouble));
  }
  
  void setLabel(String paramString)
  {
    setValue(3, paramString);
  }
  
  int getCount()
  {
    return ((Integer)getValue(4)).intValue();
  }
  
  void setCount(int paramInt)
  {
    setValue(4, Integer.valueOf(paramInt));
  }
  
  void setLocked(boolean paramBoolean)
  {
    setValue(5, Boolean.valueOf(paramBoolean));
  }
  
  void setSelected(boolean paramBoolean)
  {
    setValue(6, Boolean.valueOf(paramBoolean));
  }
  
  boolean isHighlighted()
  {
    return ((Boolean)getValue(7)).booleanValue();
  }
  
  void setHighlighted(boolean paramBoolean)
  {
    setValue(7, Boolean.valueOf(paramBoolean));
  }
  
  DataLabel getOutline()
  {
    return (DataLabel)getValue(8);
  }
  
  void setOutline(DataLabel paramBorderFormat)
  {
    setValue(8, paramBorderFormat);
  }
  
  void setGrouped(boolean paramBoolean)
  {
    setValue(9, Boolean.valueOf(paramBoolean));
  }
  
  void setAltText(String paramString)
  {
    setValue(10, paramString);
  }
  
  void setWrapped(boolean paramBoolean)
  {
    setValue(11, Boolean.valueOf(paramBoolean));
  }
  
  void setAnchored(boolean paramBoolean)
  {
    setValue(12, Boolean.valueOf(paramBoolean));
  }
  
  void setFlipped(boolean paramBoolean)
  {
    setValue(13, Boolean.valueOf(paramBoolean));
  }
  
  void setRotation(int paramInt)
  {
    setValue(14, Integer.valueOf(paramInt));
  }
  
  DataLabel getBorder()
  {
    return (DataLabel)getValue(15);
  }
  
  void setBorder(DataLabel paramBorderFormat)
  {
    setValue(15, paramBorderFormat);
  }
  
  int getZOrder()
  {
    return ((Integer)getValue(16)).intValue();
  }
  
  void setZOrder(int paramInt)
  {
    setValue(16, Integer.valueOf(paramInt));
  }
  
  DataLabel getTextStyle()
  {
    return (DataLabel)getValue(17);
  }
  
  void setTextStyle(DataLabel paramBorderFormat)
  {
    setValue(17, paramBorderFormat);
  }
  
  int getLayer()
  {
    return ((Integer)getValue(18)).intValue();
  }
  
  void setLayer(int paramInt)
  {
    setValue(18, Integer.valueOf(paramInt));
  }
  
  Fill getFillFormat()
  {
    return (Fill)getValue(19);
  }
  
  void setFillFormat(Fill paramFill)
  {
    setValue(19, paramFill);
  }
  
  DataLabel getShapeProperties()
  {
    return (DataLabel)getValue(20);
  }
  
  void setShapeProperties(DataLabel paramDataLabel)
  {
    setValue(20, paramDataLabel);
  }
  
  void setColorList(Palette paramPalette)
  {
    setValue(21, paramPalette);
  }
  
  FillStyle getPrimaryFill()
  {
    return (FillStyle)getValue(22);
  }
  
  void setPrimaryFill(FillStyle paramFillStyle)
  {
    setValue(22, paramFillStyle);
  }
  
  FillStyle getSecondaryFill()
  {
    return (FillStyle)getValue(23);
  }
  
  void setSecondaryFill(FillStyle paramFillStyle)
  {
    setValue(23, paramFillStyle);
  }
  
  FillStyle getTertiaryFill()
  {
    return (FillStyle)getValue(24);
  }
  
  void setTertiaryFill(FillStyle paramFillStyle)
  {
    setValue(24, paramFillStyle);
  }
  
  FillStyle getBackgroundFill()
  {
    return (FillStyle)getValue(25);
  }
  
  void setBackgroundFill(FillStyle paramFillStyle)
  {
    setValue(25, paramFillStyle);
  }
  
  /**
   * Created on first request, so this never returns null. copy only duplicates a list that already
   * exists.
   */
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
  
  /**
   * Cloneable is implemented, so the checked exception is not expected and is rethrown unchecked.
   */
  protected Object cloneInstance()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      throw new IllegalStateException(localCloneNotSupportedException);
    }
  }
  
  /**
   * Holds the same table object as the style's properties, so later style changes are seen here.
   * copy replaces it with an independent copy.
   */
  class ShapeAttributes
    implements AttributeProvider, Cloneable
  {
    private AttributeTable attributes = null;
    
    public ShapeAttributes(StyledShape paramStyledShape, StyleTable paramStyleTable)
    {
      attributes = paramStyleTable.getStyle(paramStyledShape.getStyleRef().getStyleIndex()).getProperties().values;
    }
    
    @Override
    public AttributeSet getAttributes()
    {
      return attributes;
    }
    
    @Override
    public AttributeProvider copy()
    {
      ShapeAttributes localShapeAttributes = (ShapeAttributes)cloneObject();
      if (attributes != null) {
        localShapeAttributes.attributes = attributes.copy();
      }
      return localShapeAttributes;
    }
    
    protected Object cloneObject()
    {
      try
      {
        return clone();
      }
      catch (CloneNotSupportedException localCloneNotSupportedException)
      {
        throw new IllegalStateException(localCloneNotSupportedException);
      }
    }
  }
}
