package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SolidResult;

/**
 * Fill of type 5 that resolves to one solid color from its palette, using the formatter's color
 * scheme and map.
 */
class ColorFill
  extends Fill
{
  private Palette colors = null;
  
  ColorFill() {}
  
  ColorFill(Palette paramPalette)
  {
    colors = paramPalette;
  }
  
  @Override
  Result resolveFill(SeriesFormatter paramSeriesFormatter)
    throws Exception
  {
    ResultValue localResultValue = computeColor(paramSeriesFormatter);
    return new SolidResult(localResultValue);
  }
  
  @Override
  public void setPaint(Palette paramPalette)
  {
    // Assigns into the existing palette, creating it if needed, rather than replacing the
    // reference as setBackgroundPaint does.
    getColors().assign(paramPalette);
  }
  
  @Override
  Fill duplicate()
  {
    ColorFill localColorFill = new ColorFill();
    // The palette is copied so the duplicate and this fill do not share one.
    localColorFill.setBackgroundPaint(getColors().copy());
    return localColorFill;
  }
  
  @Override
  public int hashCode()
  {
    return getFillType() ^ getColors().hashCode();
  }
  
  @Override
  ResultValue computeColor(SeriesFormatter paramSeriesFormatter)
    throws Exception
  {
    return getColors().resolve(paramSeriesFormatter.getColorScheme(), paramSeriesFormatter.getColorMap());
  }
  
  @Override
  int getFillType()
  {
    return 5;
  }
  
  /**
   * Never returns null, because a DefaultResultSource is created on demand.
   */
  Palette getColors()
  {
    if (colors == null) {
      colors = new DefaultResultSource();
    }
    return colors;
  }
  
  void setBackgroundPaint(Palette paramPalette)
  {
    colors = paramPalette;
  }
}
