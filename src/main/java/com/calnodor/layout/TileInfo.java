package com.calnodor.layout;

/**
 * A picture repeated over the shape (a:tile): the offset of the first tile (EMUs), the tile scale
 * (fractions, 1 = the picture's size), the flip (DmlEnums.flipToString) and the alignment of the
 * first tile (DmlEnums.tileAlignmentToString, 0 top left).
 */
class TileInfo extends BlipFillMode
{
    private long offsetX;
    private long offsetY;
    /**
     * The scales start at 1, so a tile whose scale is never set keeps the picture's own size
     * instead of shrinking to nothing.
     */
    private double scaleX = 1;
    private double scaleY = 1;
    private int flip;
    private int alignment;

    long getOffsetX()
    {
        return offsetX;
    }

    long getOffsetY()
    {
        return offsetY;
    }

    /**
     * Both offsets are set together, in EMUs.
     */
    void setOffset(long offsetX, long offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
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
     * Both scales are set together, as fractions of the picture's size.
     */
    void setScale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    int getFlip()
    {
        return flip;
    }

    void setFlip(int flip)
    {
        this.flip = flip;
    }

    int getAlignment()
    {
        return alignment;
    }

    void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }
}
