package com.calnodor.layout;

/**
 * The properties of a DrawingML group (grpSpPr), in the order the writer puts them out: the
 * transform (a:xfrm), the fill, the effects and the group's shadow.
 */
interface GroupSettings {
    ShapeTransform getFillFormat();

    Fill getFill();

    EffectList getEffects();

    OuterShadowEffect getShadow();
}
