/*
 * Property value wrapping a binding condition; the typed getters all throw, and getCondition gives
 * back the condition as stored.
 */
package com.amazon.ebook.document.value;

import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Value;
import com.amazon.ebook.document.binding.Condition;

/**
 * Condition property value.
 */
public final class ConditionValue extends Value {

    private final Condition value;

    public ConditionValue(Condition aValue) {
        value = aValue;
    }

    public Condition getCondition() {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueType.VALUE_TYPE_CONDITION;
    }

    @Override
    public String toString() {
        // Uses the condition's own toString; a null condition prints as condition:null.
        return "condition:" + value;
    }
}
