package com.calnodor.layout;

/** A colour variation of one tint or shade modifier (see {@link ColorScale}). */
class ColorVariation extends Paint
{
    private final ShadeModifier modifier;

    ColorVariation(ShadeModifier modifier)
    {
        this.modifier = modifier;
    }

    ShadeModifier getModifier()
    {
        return modifier;
    }

    @Override
    void applyTo(Palette color)
    {
        // A copy is added each time, so palettes do not share this modifier.
        color.getModifiers().add(modifier.copy());
    }
}
