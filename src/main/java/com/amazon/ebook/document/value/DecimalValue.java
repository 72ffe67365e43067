/*
 * Decimal property value: getDecimal is the only typed getter it answers, and the rest throw.
 */
package com.amazon.ebook.document.value;

import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Value;

/**
 * Decimal property value.
 */
public final class DecimalValue extends Value {

    private final double value;

    public DecimalValue(double aValue) {
        value = aValue;
    }

    @Override
    public double getDecimal() {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueType.VALUE_TYPE_DECIMAL;
    }

    @Override
    public String toString() {
        // For example, 1.5 prints as decimal:1.5.
        return "decimal:" + value;
    }
}
