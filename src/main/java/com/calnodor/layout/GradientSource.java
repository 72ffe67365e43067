package com.calnodor.layout;

/**
 * A stop of a gradient fill (a:gs): its colour and its position (ST_PositiveFixedPercentage,
 * 0 to 100000).
 */
class GradientSource
{
    private final Palette color;
    private final int position;

    GradientSource(Palette color, int position)
    {
        this.color = color;
        this.position = position;
    }

    Palette getColor()
    {
        return color;
    }

    int getAngle()
    {
        return position;
    }
}
