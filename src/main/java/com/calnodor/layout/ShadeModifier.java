package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * A tint (a:tint, kind 1) or shade (a:shade, kind 2) of a colour: the fraction of the colour that
 * is kept, the rest moving toward white (tint) or black (shade). Works on the sRGB channels.
 */
class ShadeModifier extends ColorModifier
{
    private final boolean tint;
    private final double value;

    ShadeModifier(boolean tint, double value)
    {
        this.tint = tint;
        // The fraction is clamped to 0..1. At 0 a tint gives white and a shade gives black; at 1
        // the colour is kept.
        this.value = Math.max(0, Math.min(1, value));
    }

    @Override
    int getKind()
    {
        return tint ? 1 : 2;
    }

    double getValue()
    {
        return value;
    }

    @Override
    ResultValue apply(ResultValue color)
    {
        // Alpha passes through unchanged; only the colour channels move.
        return ResultValue.of(color.getAlpha(), channel(color.getRed()), channel(color.getGreen()),
                channel(color.getBlue()));
    }

    private int channel(int c)
    {
        // A tint of 0.5 on 100 gives 255 - 155 * 0.5 = 177.5, which rounds to 178. A shade of 0.5
        // on 100 gives 50.
        double v = tint ? 255 - (255 - c) * value : c * value;
        return (int) Math.round(Math.max(0, Math.min(255, v)));
    }

    @Override
    ColorModifier copy()
    {
        return new ShadeModifier(tint, value);
    }

    @Override
    public boolean equals(Object o)
    {
        // The comparison uses the clamped value, so 1.5 and 1.0 make equal modifiers.
        return o instanceof ShadeModifier && ((ShadeModifier) o).tint == tint && ((ShadeModifier) o).value == value;
    }

    @Override
    public int hashCode()
    {
        return Double.hashCode(value) * 31 + (tint ? 1 : 0);
    }
}
