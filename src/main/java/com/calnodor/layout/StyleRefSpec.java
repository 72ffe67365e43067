package com.calnodor.layout;

/**
 * One reference of a chart style entry into the theme (a fill, line, effect or font reference):
 * the style matrix index, the theme colours its placeholder colour cycles through, the colour
 * variations that go with them, and for a font reference the text size (0 when not given).
 */
class StyleRefSpec
{
    private int styleId;
    /**
     * The array is held as given; a caller changing it later changes this spec.
     */
    private int[] colorIndices;
    private Paint[] paints;
    /**
     * Stays 0 for fill, line and effect references and for a font reference without a size.
     */
    private double size;

    int getStyleId()
    {
        return styleId;
    }

    void setStyleId(int value)
    {
        styleId = value;
    }

    int[] getColorIndices()
    {
        return colorIndices;
    }

    void setColorIndices(int[] value)
    {
        colorIndices = value;
    }

    /**
     * Held as given, like the colour indices.
     */
    Paint[] getPaints()
    {
        return paints;
    }

    void setPaints(Paint[] value)
    {
        paints = value;
    }

    double getSize()
    {
        return size;
    }

    void setSize(double value)
    {
        size = value;
    }
}
