/*
 * Integer property value held as a long; only getInteger answers, and the other typed getters
 * throw.
 */
package com.amazon.ebook.document.value;

import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Value;

/**
 * Integer property value.
 */
public final class IntegerValue extends Value {

    private final long value;

    public IntegerValue(long aValue) {
        value = aValue;
    }

    @Override
    public long getInteger() {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueType.VALUE_TYPE_INT;
    }

    @Override
    public String toString() {
        // For example, 42 prints as int:42.
        return "int:" + value;
    }
}
