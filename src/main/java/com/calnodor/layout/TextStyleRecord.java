/*
 * Chart record of kind 4 with axes at the indexes in property slots 0 and 1, an enabled flag in
 * slot 5 and a ShapeStyle3 fill in slot 26.
 */
package com.calnodor.layout;

class TextStyleRecord
  extends LabelSeries
  implements AxisSource
{
  @Override
  int getKind()
  {
    return 4;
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
  
  boolean isEnabled()
  {
    return ((Boolean)getProperties().get(5)).booleanValue();
  }
  
  ShapeStyle3 getFill()
  {
    return (ShapeStyle3)getProperties().get(26);
  }
}
