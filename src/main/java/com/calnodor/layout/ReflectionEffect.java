package com.calnodor.layout;

/**
 * A reflection (a:reflection, effect type 7): the content mirrored below itself at the distance,
 * fading out at the end position (a fraction of the content height).
 */
class ReflectionEffect extends RenderSetting
{
    private double distance;
    private double blurRadius;
    private double endPosition;

    @Override
    int getType()
    {
        return 7;
    }

    boolean isEmpty()
    {
        return endPosition <= 0;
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

    double getEndPosition()
    {
        return endPosition;
    }

    void setEndPosition(double endPosition)
    {
        this.endPosition = endPosition;
    }
}
