package com.calnodor.layout;

/** A colour variation of one tint or shade modifier (see {@link ColorScale}). */
class Gradient extends Paint
{
    private final ShadeModifier modifier;

    Gradient(ShadeModifier modifier)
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
        color.getModifiers().add(modifier.copy());
    }
}
