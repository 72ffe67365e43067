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
        // Only the colour is copied deeply; the dash, arrows and fill objects are shared with the
        // original.
        copy.color = color == null ? null : color.copy();
        copy.dash = dash;
        copy.compoundType = compoundType;
        copy.capStyle = capStyle;
        copy.joinStyle = joinStyle;
        copy.startArrow = startArrow;
        copy.endArrow = endArrow;
        copy.miterLimit = miterLimit;
        copy.fill = fill;
        return copy;
    }

    /** The pen of the line, its colour resolved through the formatter's scheme and map. */
    StrokeStyle toStroke(SeriesFormatter formatter)
    {
        // Without a colour there is no pen, whatever width or dash is set.
        if (color == null)
            return null;
        // The width is passed as stored, with no unit conversion.
        return new StrokeStyle(new SolidResult(color.resolve(formatter.getColorScheme(), formatter.getColorMap())), (float)width);
    }

    /** The dash (a PresetDash or a CustomDash; null solid), compound type, cap and join (255 unset) and arrowheads of the line. */
    private Object dash;
    private int compoundType;
    private int capStyle;
    private int joinStyle = 255;
    private LineStart startArrow;
    private LineEnd endArrow;
    private double miterLimit;
    private Fill fill;

    Object getDash()
    {
        return dash;
    }

    void setDash(Object value)
    {
        dash = value;
    }

    int getCompoundType()
    {
        return compoundType;
    }

    int getCapStyle()
    {
        return capStyle;
    }

    int getJoinStyle()
    {
        return joinStyle;
    }

    LineStart getStartArrow()
    {
        return startArrow;
    }

    LineEnd getEndArrow()
    {
        return endArrow;
    }

    boolean hasArrowheads()
    {
        // An arrow of type 0 counts as no arrowhead.
        return (startArrow != null && startArrow.getType() != 0) || (endArrow != null && endArrow.getType() != 0);
    }

    double getMiterLimit()
    {
        return miterLimit;
    }

    /** The line's fill; a solid fill of its colour when no other is set. */
    Fill getFill()
    {
        // A new ColorFill each call, never stored; fill stays null, so getPropertyCount does not
        // count it.
        if (fill == null && color != null)
            return new ColorFill(color);
        return fill;
    }

    /** How many settings the line has (width, colour, dash, fill). */
    int getPropertyCount()
    {
        int count = 0;
        // A zero width counts as unset. Example: width 0 with a colour gives a count of 1.
        if (width != 0) count++;
        if (color != null) count++;
        if (dash != null) count++;
        if (fill != null) count++;
        return count;
    }
}
