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

    /** The position as a fraction of the gradient (ST_PositiveFixedPercentage / 100000). */
    double getPosition()
    {
        // Example: 50000 gives 0.5.
        return position / 100000.0;
    }

    int getAngle()
    {
        // Returns the stored position as it is, from 0 to 100000.
        return position;
    }
}
