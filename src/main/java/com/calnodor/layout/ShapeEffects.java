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

    /** A text box frame: sized by percent of the available width when one is set. */
    boolean isActive() {
        return shape.hasTextBox();
    }

    /** The width as a percent of the available width (attribute 1984), 0 when not set. */
    double getWidthPercent() {
        Object value = shape.getAttribute(1984);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /** The frame's horizontal alignment in the available width: 1 centre, 2 right, else left (attribute 135, the position value). */
    int getAlignment() {
        return getPosition();
    }

    /** The autofit style (4181) also gives the width mode; 2 = the shape grows in width with its text. */
    int getWidthMode() {
        return getStyle();
    }

    /** Autofit style 1 = the shape grows in height with its text. */
    boolean isHeightAuto() {
        return getStyle() == 1;
    }

    /** A text box wraps text around its box: the bounds of its lines are merged into one rectangle. */
    boolean isCombined() {
        return shape.hasTextBox();
    }
}
