package com.calnodor.layout;

/** The spacing a drawing object keeps around itself, in its two layouts. */
interface Themeable {
    /**
     * The spacing used in the first of the object's two layouts.
     */
    BoxSpacing getLayout();

    void setLayout(BoxSpacing value);

    /**
     * The spacing used in the second layout, kept apart from getLayout's.
     */
    BoxSpacing getAltLayout();

    void setAltLayout(BoxSpacing value);
}
