/*
 * Holds an alpha factor and applies it to a colour: apply clamps the factor to 0..1, scales it to
 * 0..255 and pairs it with the incoming colour, while copy, equals and hashCode treat two
 * modifiers as the same only when their factors are exactly equal.
 */
package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * The alpha of a colour (a:alpha), 0 transparent to 1 opaque: it sets the colour's opacity.
 */
class AlphaModifier extends ColorModifier
{
    private double value = 1;

    @Override
    int getKind()
    {
        return 0;
    }

    double getValue()
    {
        return value;
    }

    void setValue(double value)
    {
        this.value = value;
    }

    /** Makes the colour opaque again. */
    void neutralize()
    {
        value = 1;
    }

    @Override
    ResultValue apply(ResultValue color)
    {
        // For example 0.5 gives round(127.5) = 128, and 1.7 is clamped to 1, giving 255.
        return new ResultValue((int)Math.round(255 * Math.max(0, Math.min(1, value))), color);
    }

    @Override
    ColorModifier copy()
    {
        AlphaModifier copy = new AlphaModifier();
        copy.value = value;
        return copy;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof AlphaModifier && ((AlphaModifier)o).value == value;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(value);
    }
}
