package com.calnodor.layout;

/** Makes the tint and shade variations that tell series of one colour apart. */
final class ColorScale
{
    private ColorScale()
    {
    }

    /** A tint keeping percent (0-100) of the colour; the rest goes toward white. */
    static ColorVariation tint(double percent)
    {
        // The modifier takes a fraction, so 75 becomes 0.75; true selects the tint direction.
        return new ColorVariation(new ShadeModifier(true, percent / 100.0));
    }

    /** A shade keeping percent (0-100) of the colour; the rest goes toward black. */
    static ColorVariation shade(double percent)
    {
        return new ColorVariation(new ShadeModifier(false, percent / 100.0));
    }
}
