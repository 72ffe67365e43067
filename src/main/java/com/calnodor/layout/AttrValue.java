package com.calnodor.layout;

/**
 * One attribute value as a layout frame hands it out (Borders reads attribute 7938 of a frame
 * as a boolean). Keeps the value it is given; an absent value reads as false.
 */
class AttrValue {
    private final Object value;

    AttrValue(Object value) {
        this.value = value;
    }

    boolean toBoolean() {
        // A Boolean is taken as it is and any nonzero number reads as true; null and other types
        // read as false.
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        return false;
    }
}
