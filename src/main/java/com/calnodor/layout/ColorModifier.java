package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * A transform of a DrawingML colour (alpha...), applied when the colour is resolved. Kind 0 is
 * alpha.
 */
abstract class ColorModifier
{
    abstract int getKind();

    int getType()
    {
        return getKind();
    }

    abstract ResultValue apply(ResultValue color);

    /**
     * Used when adding to a palette, so instances are not shared between colours.
     */
    abstract ColorModifier copy();
}
