/*
 * Holds a final type tag, payload and unit, as filled in by ValueFactory; equals, hashCode and
 * toString all read these same three fields, so two values are equal only when tag, payload and
 * unit all agree.
 */
package com.amazon.kcf.yj.values;

import com.amazon.B.d.e.node2.Unit;

import java.util.Objects;

/**
 * A typed value of a book property: a measure (number and unit), a list, a string, a symbol or an
 * integer.
 */
public class PropertyValue {
    public enum Type {
        MEASURE, LIST, STRING, SYMBOL, INTEGER
    }

    private final Type type;
    private final Object value;
    private final Unit unit;

    public PropertyValue(Type type, Object value, Unit unit) {
        this.type = type;
        this.value = value;
        this.unit = unit;
    }

    public Type getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PropertyValue)) {
            return false;
        }
        PropertyValue other = (PropertyValue) o;
        // Units are compared by reference and payloads by equals, so 12 stored as a Long differs
        // from 12 stored as an Integer.
        return type == other.type && Objects.equals(value, other.value) && unit == other.unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value, unit);
    }

    @Override
    public String toString() {
        // A measure prints its number and then the unit's name with no space; a value without a
        // unit prints its payload alone, or "null" for a null payload.
        return unit == null ? String.valueOf(value) : value + unit.getName();
    }
}
