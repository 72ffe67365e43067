package com.calnodor.layout;

/** A source of inherited values for an AttributeTable (shared defaults, another bag, a style's bag). */
interface AttributeProvider {
    AttributeSet getAttributes();

    /**
     * May return the same provider, as AttributeSource does.
     */
    AttributeProvider copy();
}
