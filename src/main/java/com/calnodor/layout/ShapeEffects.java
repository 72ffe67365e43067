package com.calnodor.layout;

/**
 * The text frame of a shape: its position value (attribute 135), text axis (attribute 136 is
 * the top position, 4180 the text direction, 0 horizontal) and autofit style (4181).
 */
class ShapeEffects {
    private final AutoShape shape;

    ShapeEffects(AutoShape shape) {
        this.shape = shape;
    }

    private int intAttr(int key) {
        Object value = shape.getAttribute(key);
        // A missing or non-Integer value reads as 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    int getPosition() {
        return intAttr(135);
    }

    int getAxis() {
        return intAttr(4180);
    }

    int getStyle() {
        return intAttr(4181);
    }

    /** The autofit style (4181) also gives the width mode; 2 = the shape grows in width with its text. */
    int getWidthMode() {
        // The same attribute as getStyle, read again.
        return getStyle();
    }

    /** Autofit style 1 = the shape grows in height with its text. */
    boolean isHeightAuto() {
        return getStyle() == 1;
    }

    /** A text box wraps text around its box: the bounds of its lines are merged into one rectangle. */
    boolean isCombined() {
        // Only whether the shape has a text box is checked.
        return shape.hasTextBox();
    }
}
