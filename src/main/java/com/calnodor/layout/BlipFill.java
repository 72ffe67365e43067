package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * A picture fill (a:blipFill, type 0). It has no plain colour.
 */
class BlipFill extends Fill
{
    private Blip blip = new Blip();
    private int dpi;
    private boolean rotateWithShape = true;
    private RelativeRect sourceRect = new RelativeRect();
    private BlipFillMode fillMode = new StretchInfo();

    /** The resolution the picture is drawn at, 0 for its own. */
    int getDpi()
    {
        return dpi;
    }

    void setDpi(int dpi)
    {
        this.dpi = dpi;
    }

    boolean getRotateWithShape()
    {
        return rotateWithShape;
    }

    void setRotateWithShape(boolean rotateWithShape)
    {
        this.rotateWithShape = rotateWithShape;
    }

    /** The part of the picture used (a:srcRect), all of it by default. */
    RelativeRect getSourceRect()
    {
        return sourceRect;
    }

    void setSourceRect(RelativeRect sourceRect)
    {
        this.sourceRect = sourceRect;
    }

    /** Tiled or stretched (the default: over the whole shape). */
    BlipFillMode getFillMode()
    {
        return fillMode;
    }

    void setFillMode(BlipFillMode fillMode)
    {
        this.fillMode = fillMode;
    }

    Blip getBlip()
    {
        return blip;
    }

    @Override
    Fill duplicate()
    {
        BlipFill copy = new BlipFill();
        copy.blip.setImageBytes(blip.getImageBytes());
        copy.blip.setLinkPath(blip.getLinkPath());
        copy.blip.setCompressionState(blip.getCompressionState());
        for (RenderSetting effect : blip.getEffects())
            copy.blip.getEffects().add(effect.deepClone());
        copy.blip.getExtensions().addAll(blip.getExtensions());
        copy.dpi = dpi;
        copy.rotateWithShape = rotateWithShape;
        copy.sourceRect = sourceRect;
        copy.fillMode = fillMode;
        return copy;
    }

    @Override
    ResultValue computeColor(SeriesFormatter source)
    {
        return ResultValue.EMPTY;
    }

    @Override
    int getFillType()
    {
        return 0;
    }
}
