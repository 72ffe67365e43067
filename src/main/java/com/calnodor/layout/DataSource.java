package com.calnodor.layout;

/**
 * The style of a shape or chart element (a:style): its references into the theme's style matrix.
 * The fill reference carries the colour that a fill of type 6 (the style's fill) paints with,
 * the font reference the colour of the shape's text.
 */
class DataSource
{
    private SolidFillSpec fillReference;
    private SolidFillSpec fontReference;

    SolidFillSpec getFillReference()
    {
        return fillReference;
    }

    SolidFillSpec getFontReference()
    {
        return fontReference;
    }

    private SolidFillSpec lineReference;
    private SolidFillSpec effectReference;

    /** The line reference (a:lnRef). */
    SolidFillSpec getLine()
    {
        return lineReference;
    }

    void setLine(SolidFillSpec value)
    {
        lineReference = value;
    }

    /** The effect reference (a:effectRef). */
    SolidFillSpec getShape()
    {
        return effectReference;
    }

    void setShape(SolidFillSpec value)
    {
        effectReference = value;
    }

    /**
     * This is the reference that getFill and DefaultFill.computeColor read.
     */
    void setSolidFill(SolidFillSpec fillReference)
    {
        this.fillReference = fillReference;
    }

    /** The outline colour the style's line reference gives, as a solid fill; null without a colour. */
    Fill getOutlineFill(SeriesFormatter formatter) {
        SolidFillSpec line = getLine();
        return line != null && line.getColor() != null ? new ColorFill(line.getColor()) : null;
    }

    /** The fill colour the style's fill reference gives, as a solid fill; null without a colour. */
    Fill getFill(SeriesFormatter formatter) {
        // Unlike DefaultFill.computeColor, this does not resolve the colour against the scheme.
        SolidFillSpec fill = getFillReference();
        return fill != null && fill.getColor() != null ? new ColorFill(fill.getColor()) : null;
    }
}
