package com.calnodor.layout;

/** Values by integer key, as a property bag of drawing properties reads them. */
interface AttributeSet {
    /** The value of the key, null when the set has none. */
    Object get(int key);
}
