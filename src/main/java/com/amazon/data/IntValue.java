/*
 * An immutable DataValue that wraps one int and returns it unchanged from intValue.
 */
package com.amazon.data;

/**
 * An integer {@link DataValue}.
 */
public final class IntValue implements DataValue {
    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
