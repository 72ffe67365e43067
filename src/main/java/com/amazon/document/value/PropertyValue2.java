package com.amazon.document.value;

import com.amazon.B.d.entity.Referent;
import com.amazon.B.d.e.node2.ValueType;

import java.util.List;

/**
 * A property value of the book model. Each kind of value answers the getter of its type; the
 * other getters throw {@link UnsupportedOperationException}.
 */
public interface PropertyValue2 {

    ValueType getType();

    /** Same as {@link #getType()}. */
    default ValueType getValueType() {
        return getType();
    }

    boolean getBoolean();

    long getInteger();

    double getDecimal();

    String getString();

    Measure getMeasure();

    List<PropertyValue2> getItems();

    Properties getProperties();

    Referent getReference();
}
