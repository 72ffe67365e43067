package com.calnodor.layout;

/** A shape's shadow as the VML properties take it: type, direction and offsets. */
interface ShadowInfo {
    /**
     * Type and direction are integer codes, passed on as the VML properties take them.
     */
    int getType();

    int getDirection();

    double getOffsetX();

    double getOffsetY();
}
