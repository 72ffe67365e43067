package com.calnodor.layout;

/**
 * A shape effect identified by its type code (1 inner shadow, 3 soft edge, 6 outer shadow...).
 * EffectXmlWriter names the same base ShapeEffect and reads the code as getEffectType.
 */
abstract class RenderSetting {

    abstract int getType();

    int getEffectType() {
        return getType();
    }
}
