package com.calnodor.layout;

/**
 * The up/down bars of a line or stock chart group (c:upDownBars), style slot 26 of the group.
 */
class ShapeStyle3
{
    /**
     * 150 by default, a gap of 1.5 bar widths.
     */
    private int gapWidth = 150;
    /**
     * Both bar styles are fixed objects, changed in place.
     */
    private final SeriesStyle upBars = new SeriesStyle();
    private final SeriesStyle downBars = new SeriesStyle();

    /** The gap between the bars, as a percentage of a bar's width. */
    int getGapWidth()
    {
        return gapWidth;
    }

    void setGapWidth(int value)
    {
        gapWidth = value;
    }

    SeriesStyle getUpBars()
    {
        return upBars;
    }

    SeriesStyle getDownBars()
    {
        return downBars;
    }
}
