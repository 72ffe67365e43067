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

    /**
     * Each getter below throws UnsupportedOperationException unless getType() is its type.
     */
    boolean getBoolean();

    long getInteger();

    double getDecimal();

    String getString();

    Measure getMeasure();

    List<PropertyValue2> getItems();

    Properties getProperties();

    /**
     * The same set that getProperties() returns.
     */
    default Properties asProperties() {
        return getProperties();
    }

    Referent getReference();

    default boolean getBooleanValue() {
        return getBoolean();
    }

    default double getDecimalValue() {
        return getDecimal();
    }

    /**
     * The long is narrowed by a plain cast, so high bits are lost. For example, 4294967297 becomes
     * 1.
     */
    default int getIntValue() {
        return (int) getInteger();
    }

    default long asLong() {
        return getInteger();
    }

    default List<PropertyValue2> getValues() {
        return getItems();
    }

    /** The value held, whatever its type: a Boolean, Long, Double, String, Measure, list, Properties or referent. */
    default Object getValue() {
        // Boolean, integer and decimal values are boxed as Boolean, Long and Double.
        switch (getType()) {
            case VALUE_TYPE_BOOL:
                return getBoolean();
            case VALUE_TYPE_INT:
                return getInteger();
            case VALUE_TYPE_DECIMAL:
                return getDecimal();
            case VALUE_TYPE_STRING:
                return getString();
            case VALUE_TYPE_MEASURE:
                return getMeasure();
            case VALUE_TYPE_LIST:
                return getItems();
            case VALUE_TYPE_COMPOSITE:
                return getProperties();
            case VALUE_TYPE_REFERENCE:
                return getReference();
            default:
                // A type with no case here returns this value itself, not its contents.
                return this;
        }
    }
}
