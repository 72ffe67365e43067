package com.calnodor.layout;

/**
 * A colour variation of a chart colour style (cs:variation): modifiers that are added to a colour
 * so that series drawn with the same base colour still differ.
 */
abstract class Paint
{
    /** Adds this variation's modifiers to the colour. */
    abstract void applyTo(Palette color);
}
