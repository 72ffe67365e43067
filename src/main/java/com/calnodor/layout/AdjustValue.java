package com.calnodor.layout;

/** One adjust handle value of a preset geometry. */
class AdjustValue {
    private final int value;

    AdjustValue(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
