package com.calnodor.layout;

/**
 * The font size that blur and glow radii of text effects grow with.
 */
final class EffectScale
{
    private EffectScale()
    {
    }

    /**
     * Returns the size unchanged, so radii grow with the raw font size.
     */
    static float adjustSize(float fontSize)
    {
        return fontSize;
    }
}
