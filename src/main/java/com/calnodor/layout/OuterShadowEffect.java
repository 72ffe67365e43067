package com.calnodor.layout;

/**
 * An outer shadow (a:outerShdw, effect type 6): a copy of the shape or text in the shadow colour,
 * moved by the distance and blurred by the blur radius.
 */
class OuterShadowEffect extends RenderSetting
{
    private Palette color;
    private double distance;
    private double blurRadius;

    @Override
    int getType()
    {
        return 6;
    }

    boolean isEmpty()
    {
        return color == null || color.getType() == 3;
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
}
