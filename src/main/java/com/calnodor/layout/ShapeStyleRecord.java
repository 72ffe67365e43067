/*
 * Chart record of kind 13 with axes at the indexes in property slots 0 and 1, a ShapeExtension in
 * slot 34 and a hidden flag in slot 35. It implements ChartRenderContext rather than AxisSource.
 */
package com.calnodor.layout;

class ShapeStyleRecord
  extends LabelSeries
  implements ChartRenderContext
{
  @Override
  int getKind()
  {
    return 13;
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
  
  ShapeExtension getExtraShape()
  {
    return (ShapeExtension)getProperties().get(34);
  }
  
  boolean isHidden()
  {
    return ((Boolean)getProperties().get(35)).booleanValue();
  }
}
