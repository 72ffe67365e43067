package com.calnodor.layout;

import common.ColorValue;

/** An ODF shading as the ODT helpers work it out: pattern (texture, 0 clear), foreground and background colours. */
class OdfShading {
    /**
     * The colours start as EMPTY rather than null, so an unset shading still has both. A texture
     * of 0 means clear.
     */
    private ColorValue foregroundColor = ColorValue.EMPTY;
    private ColorValue backgroundColor = ColorValue.EMPTY;
    private int texture;

    ColorValue getForegroundColor() { return foregroundColor; }
    void setForegroundColor(ColorValue value) { foregroundColor = value; }
    ColorValue getBackgroundColor() { return backgroundColor; }
    void setBackgroundColor(ColorValue value) { backgroundColor = value; }
    int getTexture() { return texture; }
    void setTexture(int value) { texture = value; }
}
