package com.calnodor.layout;

/**
 * Style record with type id 13. Both fonts are looked up by the font-table indexes held in
 * properties 0 and 1.
 */
class ShapeStyleRecord
  extends StyleRecord
  implements ChartRenderContext
{
  @Override
  int getTypeId()
  {
    return 13;
  }
  
  @Override
  public FontEntry getPrimaryFont()
  {
    return getFontTable().getEntry(((Integer)getProperties().getValue(0)).intValue());
  }
  
  @Override
  public FontEntry getFallbackFont()
  {
    return getFontTable().getEntry(((Integer)getProperties().getValue(1)).intValue());
  }
  
  ShapeExtension getExtraShape()
  {
    return (ShapeExtension)getProperties().getValue(34);
  }
  
  /**
   * Property 35 must hold a Boolean, since a null value throws on unboxing.
   */
  boolean isHidden()
  {
    return ((Boolean)getProperties().getValue(35)).booleanValue();
  }
}
