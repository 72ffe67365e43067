package com.calnodor.layout;

/**
 * An outer shadow (a:outerShdw, effect type 6): a copy of the shape or text in the shadow colour,
 * moved by the distance and blurred by the blur radius.
 */
class OuterShadowEffect extends RenderSetting
{
    /**
     * A null colour makes the effect empty (see isEmpty).
     */
    private Palette color;
    /**
     * Distance and blur radius start at 0: no offset and no blur until they are set.
     */
    private double distance;
    private double blurRadius;

    @Override
    int getType()
    {
        return 6;
    }

    boolean isEmpty()
    {
        // A colour of type 3 makes the shadow empty, the same as no colour at all.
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

    // The placement of the copy as a:outerShdw / a:reflection keep it, with the schema's
    // defaults: direction 0, scale 1 (100%), no skew, aligned at the bottom ("b"), rotating
    // with the shape. Scales are fractions, angles in 60000ths of a degree.
    private Angle direction = new Angle(0);
    private double scaleX = 1;
    private double scaleY = 1;
    private Angle skewX = new Angle(0);
    private Angle skewY = new Angle(0);
    private int alignment = 1;
    /**
     * The default is true, the schema default, so the copy turns with a rotated shape.
     */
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
     * Both scales are set together. 1 is 100%, so 0.5 halves the copy along that axis.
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
     * Both skews are set as a pair. Angle(0) on both means no skew.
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
}
