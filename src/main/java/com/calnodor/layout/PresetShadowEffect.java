package com.calnodor.layout;

/** A preset shadow (a:prstShdw, effect type 2): one of the 20 shadow shapes, in the colour. */
class PresetShadowEffect extends RenderSetting
{
    private int preset;
    private Palette color;
    private double distance;
    /**
     * Until set, the direction is an angle of 0, the distance 0 and the colour null.
     */
    private Angle direction = new Angle(0);

    @Override
    int getType()
    {
        // Effect type 2 marks a preset shadow.
        return 2;
    }

    /** The preset, 0 to 19 for shdw1 to shdw20. */
    int getPreset()
    {
        return preset;
    }

    void setPreset(int preset)
    {
        // Stored as given; nothing here keeps it within 0 to 19.
        this.preset = preset;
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

    Angle getDirection()
    {
        return direction;
    }

    void setDirection(Angle direction)
    {
        this.direction = direction;
    }
}
