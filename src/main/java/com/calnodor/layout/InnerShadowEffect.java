/*
 * Holds the settings of an inner shadow that a renderer reads back: colour, distance, blur radius
 * and direction, with getType returning 1 so the effect can be told apart from other RenderSetting
 * kinds.
 */
package com.calnodor.layout;

/** An inner shadow (a:innerShdw, effect type 1): the shadow colour inside the shape's edges. */
class InnerShadowEffect extends RenderSetting
{
    private Palette color;
    private double distance;
    private double blurRadius;
    /**
     * The direction starts at an angle of 0, while colour stays null and distance and blur radius
     * stay 0 until their setters run.
     */
    private Angle direction = new Angle(0);

    @Override
    int getType()
    {
        return 1;
    }

    Palette getColor()
    {
        return color;
    }

    void setColor(Palette color)
    {
        this.color = color;
    }

    double getDistance()
    {
        return distance;
    }

    void setDistance(double distance)
    {
        this.distance = distance;
    }

    double getBlurRadius()
    {
        return blurRadius;
    }

    void setBlurRadius(double blurRadius)
    {
        this.blurRadius = blurRadius;
    }

    Angle getDirection()
    {
        return direction;
    }

    void setDirection(Angle direction)
    {
        this.direction = direction;
    }
}
