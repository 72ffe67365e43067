/*
 * A fill that yields no colour: computeColor returns ResultValue.EMPTY, and duplicate makes a new
 * instance because the class holds no state.
 */
package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * No fill (a:noFill, type 3): paints nothing.
 */
class NoFill extends Fill
{
    @Override
    Fill duplicate()
    {
        return new NoFill();
    }

    @Override
    ResultValue computeColor(SeriesFormatter source)
    {
        return ResultValue.EMPTY;
    }

    @Override
    int getFillType()
    {
        return 3;
    }
}
