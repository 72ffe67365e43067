package com.calnodor.layout;

/** DrawingML fixed units. */
final class AngleUnits {
    private AngleUnits() {
    }

    /** A stored DrawingML value (1/1000 percent or 60000ths of a degree) as a number in the same unit. */
    static double toAngle(int value) {
        return value;
    }
}
