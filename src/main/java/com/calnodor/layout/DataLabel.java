package com.calnodor.layout;

import app.stream.SolidResult;
import app.stream.StrokeStyle;

/**
 * A line format (a:ln, c:spPr/a:ln): the width (EMUs until a copy is converted to points) and the
 * colour of an outline.
 */
class DataLabel
{
    private double width;
    private Palette color;

    double getWidth()
    {
        return width;
    }

    void setWidth(double width)
    {
        this.width = width;
    }

    Palette getColor()
    {
        return color;
    }

    void setColor(Palette color)
    {
        this.color = color;
    }

    DataLabel copy()
    {
        DataLabel copy = new DataLabel();
        copy.width = width;
        copy.color = color == null ? null : color.copy();
        return copy;
    }

    /** The pen of the line, its colour resolved through the formatter's scheme and map. */
    StrokeStyle toStroke(SeriesFormatter formatter)
    {
        if (color == null)
            return null;
        return new StrokeStyle(new SolidResult(color.resolve(formatter.getColorScheme(), formatter.getColorMap())), (float)width);
    }
}
