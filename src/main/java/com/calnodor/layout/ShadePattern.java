package com.calnodor.layout;

/** A pattern fill's pattern given as a hatch style, drawn filled or as lines. */
interface ShadePattern {
    int getStyle();

    /**
     * True when the hatch is drawn filled, false when it is drawn as lines.
     */
    boolean isFilled();
}
