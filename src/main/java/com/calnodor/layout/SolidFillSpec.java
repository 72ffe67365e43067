package com.calnodor.layout;

/**
 * A reference into the theme's style matrix (a:fillRef): the entry index and the colour the
 * entry's placeholder colour stands for.
 */
class SolidFillSpec
{
    /**
     * 0 until setStyleId is called.
     */
    private int styleId;
    private Palette color;

    void setStyleId(int styleId)
    {
        this.styleId = styleId;
    }

    int getStyleId()
    {
        return styleId;
    }

    Palette getColor()
    {
        return color;
    }
}
