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

    /**
     * Empty when the end position is 0 or negative: the reflection then reaches over none of the
     * content.
     */
    boolean isEmpty()
    {
        return endPosition <= 0;
    }

    double getDistance()
    {
        return distance;
    }

    /**
     * ReflectionRenderer adds this to y after mirroring, so it sets how far the copy sits from the
     * content.
     */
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

    /**
     * A fraction of the content height: 0.9 fades out at 90% of it; 0 or less makes the effect
     * empty.
     */
    void setEndPosition(double endPosition)
    {
        this.endPosition = endPosition;
    }

    // The placement of the copy as a:outerShdw / a:reflection keep it, with the schema's
    // defaults: direction 0, scale 1 (100%), no skew, aligned at the bottom ("b"), rotating
    // with the shape. Scales are fractions, angles in 60000ths of a degree.
    private Angle direction = new Angle(0);
    private double scaleX = 1;
    private double scaleY = 1;
    private Angle skewX = new Angle(0);
    private Angle skewY = new Angle(0);
    private int alignment = 1;
    private boolean rotateWithShape = true;

    Angle getDirection()
    {
        return direction;
    }

    void setDirection(Angle direction)
    {
        this.direction = direction;
    }

    double getScaleX()
    {
        return scaleX;
    }

    double getScaleY()
    {
        return scaleY;
    }

    /**
     * Both scales are set together as fractions: 1 keeps the size, 0.5 halves it along that axis.
     */
    void setScale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    Angle getSkewX()
    {
        return skewX;
    }

    Angle getSkewY()
    {
        return skewY;
    }

    /**
     * Both skews are Angles in 60000ths of a degree, like the direction.
     */
    void setSkew(Angle skewX, Angle skewY)
    {
        this.skewX = skewX;
        this.skewY = skewY;
    }

    /** The corner or side the copy is aligned at, as DmlEnums.alignmentName numbers it (1 bottom). */
    int getAlignment()
    {
        return alignment;
    }

    void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    boolean isRotateWithShape()
    {
        return rotateWithShape;
    }

    void setRotateWithShape(boolean rotateWithShape)
    {
        this.rotateWithShape = rotateWithShape;
    }

    // Alphas and the start position are fractions: the reflection starts opaque at the top
    // (stA 100%, stPos 0) and fades to transparent (endA 0), fading downwards (fadeDir 90 degrees).
    private double startAlpha = 1;
    private double startPosition;
    private double endAlpha;
    /**
     * 5400000 / 60000 = 90 degrees, the downward fade the comment above names.
     */
    private Angle fadeDirection = new Angle(5400000);

    double getStartAlpha()
    {
        return startAlpha;
    }

    /**
     * Alphas are fractions: 1 is opaque and 0 transparent.
     */
    void setStartAlpha(double startAlpha)
    {
        this.startAlpha = startAlpha;
    }

    double getStartPosition()
    {
        return startPosition;
    }

    void setStartPosition(double startPosition)
    {
        this.startPosition = startPosition;
    }

    double getEndAlpha()
    {
        return endAlpha;
    }

    void setEndAlpha(double endAlpha)
    {
        this.endAlpha = endAlpha;
    }

    Angle getFadeDirection()
    {
        return fadeDirection;
    }

    void setFadeDirection(Angle fadeDirection)
    {
        this.fadeDirection = fadeDirection;
    }
}
