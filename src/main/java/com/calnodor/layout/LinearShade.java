package com.calnodor.layout;

/**
 * A gradient that runs along a line at an angle (a:lin).
 */
class LinearShade extends GradientShade
{
    private final Angle angle;

    LinearShade(Angle angle)
    {
        this.angle = angle;
    }

    Angle getAngle()
    {
        return angle;
    }
}
