package com.calnodor.layout;

/**
 * A gradient that runs along a line at an angle (a:lin).
 */
class LinearShade extends GradientShade
{
    /**
     * The angle is fixed when the shade is built.
     */
    private final Angle angle;

    LinearShade(Angle angle)
    {
        this.angle = angle;
    }

    /**
     * False until setScaled is called.
     */
    private boolean scaled;

    /** Whether the angle scales with the shape's aspect ratio (a:lin/@scaled). */
    boolean isScaled()
    {
        return scaled;
    }

    void setScaled(boolean scaled)
    {
        this.scaled = scaled;
    }

    Angle getAngle()
    {
        return angle;
    }
}
