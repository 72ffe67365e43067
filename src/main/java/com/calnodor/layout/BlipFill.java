package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * A picture fill (a:blipFill, type 0). It has no plain colour.
 */
class BlipFill extends Fill
{
    private Blip blip = new Blip();

    Blip getBlip()
    {
        return blip;
    }

    @Override
    Fill duplicate()
    {
        BlipFill copy = new BlipFill();
        copy.blip.setImageBytes(blip.getImageBytes());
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
