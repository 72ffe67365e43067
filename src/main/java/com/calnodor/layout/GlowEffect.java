package com.calnodor.layout;

/**
 * A glow (a:glow, effect type 5): a halo of the glow colour around the outline, of the given
 * radius.
 */
class GlowEffect extends RenderSetting
{
    private Palette color;
    private double radius;

    @Override
    int getType()
    {
        return 5;
    }

    boolean isEmpty()
    {
        // A radius of zero or less, no colour, or a colour of type 3 leaves nothing to draw.
        return radius <= 0 || color == null || color.getType() == 3;
    }

    Palette getColor()
    {
        return color;
    }

    void setColor(Palette color)
    {
        this.color = color;
    }

    double getRadius()
    {
        return radius;
    }

    void setRadius(double radius)
    {
        this.radius = radius;
    }
}
