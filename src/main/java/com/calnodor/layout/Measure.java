package com.calnodor.layout;

/** An ODF measure: a value (16.16 fixed point) and its unit (2 = percent, else a length in twips). */
class Measure {
    private final int unit;
    private final int value;

    /** A length (unit 0). */
    Measure(int value) {
        // Unit 0, a length in twips. In 16.16 fixed point, 1.5 is 98304.
        this(0, value);
    }

    Measure(int unit, int value) {
        this.unit = unit;
        this.value = value;
    }

    int getUnit() { return unit; }
    int getValue() { return value; }
}
