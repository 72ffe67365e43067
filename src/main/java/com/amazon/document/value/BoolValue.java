package com.amazon.document.value;

import com.amazon.B.d.e.node2.ValueType;

/**
 * Boolean property value.
 *
 */
public final class BoolValue extends Value {

    private final boolean value;

    /**
     * Constructor.
     *
     * @param aValue the value.
     */
    public BoolValue(boolean aValue) {

        // The value is fixed at construction, so an instance can be shared freely.
        value = aValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getBoolean() {

        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_BOOL;
    }

    /**
     * @returns A string representation of this object.
     */
    @Override
    public String toString() {

        // Prints, for example, "bool:true", with the type tag in front like the other values.
        return "bool:" + Boolean.toString(value);
    }
}
