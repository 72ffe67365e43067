package com.calnodor.layout;

/**
 * Style record with type id 4. Fonts come from the indexes in properties 0 and 1.
 */
class TextStyleRecord
  extends StyleRecord
  implements AxisSource
{
  @Override
  int getTypeId()
  {
    return 4;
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
  
  boolean isEnabled()
  {
    // Property 5 must hold a Boolean, since null throws on unboxing.
    return ((Boolean)getProperties().getValue(5)).booleanValue();
  }
  
  ShapeStyle3 getFill()
  {
    return (ShapeStyle3)getProperties().getValue(26);
  }
}
