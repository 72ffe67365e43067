package com.calnodor.layout;

class BlendModeRecord
  extends StyleRecord
  implements AxisSource
{
  @Override
  int getTypeId()
  {
    return 6;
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
  
  int getBlendMode()
  {
    return ((Integer)getProperties().getValue(33)).intValue();
  }
  
  boolean allowsBlend()
  {
    // Only modes 2 and 3 disallow blending, and any other value allows it.
    switch (getBlendMode())
    {
    case 2: 
    case 3: 
      return false;
    case 0: 
    case 1: 
    case 4: 
    case 5: 
      return true;
    }
    return true;
  }
  
  boolean isDirectional()
  {
    // Modes 1, 2 and 5 are directional, while 0 and unlisted values are not.
    switch (getBlendMode())
    {
    case 1: 
    case 2: 
    case 5: 
      return true;
    case 3: 
    case 4: 
      return false;
    }
    return false;
  }
  
  boolean isInverted()
  {
    // Only modes 4 and 5 are inverted.
    switch (getBlendMode())
    {
    case 4: 
    case 5: 
      return true;
    case 1: 
    case 2: 
    case 3: 
      return false;
    }
    return false;
  }
}
