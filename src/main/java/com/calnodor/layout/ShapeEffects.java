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
}
