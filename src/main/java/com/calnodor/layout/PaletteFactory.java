/*
 * Turns a plain colour into a palette.
 */
package com.calnodor.layout;

import app.stream.Color;
import app.stream.ResultValue;

/**
 * Makes palettes from plain colours.
 */
final class PaletteFactory
{
    private PaletteFactory()
    {
    }

    static Palette fromColor(Color color)
    {
        // A null or "none" colour yields a DefaultResultSource rather than a palette wrapping the
        // colour's value.
        return color == null || color.isNone() ? new DefaultResultSource() : new Palette(ResultValue.fromColor(color));
    }
}
