package com.calnodor.layout;

/**
 * One coordinate of a shape's geometry, in the shape's own units: a plain number, or, when it is a
 * formula reference, the index of the geometry formula that gives it.
 */
final class ShapeCoordinate {
    private final int value;
    private final boolean formula;

    /**
     * formula decides how value is read: a plain number, or a formula index.
     */
    ShapeCoordinate(int value, boolean formula) {
        this.value = value;
        this.formula = formula;
    }

    int value() {
        return this.value;
    }
}
