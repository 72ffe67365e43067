/*
 * Chart record of kind 5 whose two axes come from the chart model at the indexes in property slots
 * 0 and 1, plus an integer alignment in slot 32.
 */
package com.calnodor.layout;

class ShapeSizeRecord
  extends LabelSeries
  implements AxisSource
{
  @Override
  int getKind()
  {
    return 5;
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
  
  int getAlignment()
  {
    return ((Integer)getProperties().get(32)).intValue();
  }
}
