package com.calnodor.layout;

class ShapeSizeRecord
  extends StyleRecord
  implements AxisSource
{
  @Override
  int getTypeId()
  {
    return 5;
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
  
  int getAlignment()
  {
    return ((Integer)getProperties().getValue(32)).intValue();
  }
}
