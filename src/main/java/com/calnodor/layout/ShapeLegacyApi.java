package com.calnodor.layout;

/** The position members the older shape interface exposed. */
interface ShapeLegacyApi {
    /**
     * Positions are ints; implementers give the shape's left and top.
     */
    int getLeftPosition();

    int getTopPosition();
}
