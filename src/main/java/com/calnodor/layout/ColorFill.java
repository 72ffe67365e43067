/*
 * A fill of type 5 that always resolves to one solid color: its palette is resolved against the
 * formatter's color scheme and color map and wrapped in a SolidResult. When no palette was
 * supplied, getColors creates a DefaultResultSource on first access, so every method works on a
 * non-null palette.
 */
package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SolidResult;

class ColorFill
  extends Fill
{
  private Palette colors = null;
  
  ColorFill() {}
  
  ColorFill(Palette palette)
  {
    colors = palette;
  }
  
  @Override
  Result resolveFill(SeriesFormatter formatter)
    throws Exception
  {
    return new SolidResult(computeColor(formatter));
  }
  
  @Override
  public void setPaint(Palette palette)
  {
    // Writes into the palette returned by getColors rather than replacing the field.
    getColors().assign(palette);
  }
  
  @Override
  Fill duplicate()
  {
    ColorFill copy = new ColorFill();
    // The duplicate receives the result of the palette's copy(), not this palette object.
    copy.setBackgroundPaint(getColors().copy());
    return copy;
  }
  
  @Override
  public int hashCode()
  {
    return getFillType() ^ getColors().hashCode();
  }
  
  @Override
  ResultValue computeColor(SeriesFormatter formatter)
    throws Exception
  {
    return getColors().resolve(formatter.getColorScheme(), formatter.getColorMap());
  }
  
  @Override
  int getFillType()
  {
    return 5;
  }
  
  Palette getColors()
  {
    if (colors == null) {
      colors = new DefaultResultSource();
    }
    return colors;
  }
  
  void setBackgroundPaint(Palette palette)
  {
    colors = palette;
  }
}
