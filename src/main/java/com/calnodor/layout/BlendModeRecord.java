/*
 * Chart record of kind 6 whose two axes come from the chart model at the indexes stored in
 * property slots 0 and 1. The integer blend mode in slot 33 is turned into the three yes/no
 * answers below.
 */
package com.calnodor.layout;

class BlendModeRecord
  extends LabelSeries
  implements AxisSource
{
  @Override
  int getKind()
  {
    return 6;
  }
  
  @Override
  public Axis getFirstAxis()
  {
    return getChartModel().axisAt(((Integer)getProperties().get(0)).intValue());
  }
  
  @Override
  public Axis getSecondAxis()
  {
    return getChartModel().axisAt(((Integer)getProperties().get(1)).intValue());
  }
  
  int getBlendMode()
  {
    return ((Integer)getProperties().get(33)).intValue();
  }
  
  boolean allowsBlend()
  {
    // Modes 2 and 3 refuse blending; every other value, listed or not, allows it.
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
    // Only modes 1, 2 and 5 are directional; any other value, including 0, gives false.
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
    // Only modes 4 and 5 are inverted, so mode 5 is both directional and inverted.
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
