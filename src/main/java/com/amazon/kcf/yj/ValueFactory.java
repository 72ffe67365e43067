/*
 * Builds each kind of PropertyValue by passing the matching Type tag and the argument to its
 * constructor; only measures carry a unit, and every other kind gets null.
 */
package com.amazon.kcf.yj;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.kcf.yj.values.PropertyValue;

import java.util.List;

/**
 * Makes the property values of a document.
 */
public class ValueFactory {
    public PropertyValue createMeasureValue(double value, Unit unit) {
        return new PropertyValue(PropertyValue.Type.MEASURE, value, unit);
    }

    public PropertyValue createListValue(List<PropertyValue> values) {
        return new PropertyValue(PropertyValue.Type.LIST, values, null);
    }

    public PropertyValue createStringValue(String value) {
        return new PropertyValue(PropertyValue.Type.STRING, value, null);
    }

    public PropertyValue createSymbolValue(String value) {
        return new PropertyValue(PropertyValue.Type.SYMBOL, value, null);
    }

    /**
     * The long is boxed to a Long, so it equals only values also stored as a Long.
     */
    public PropertyValue createIntegerValue(long value) {
        return new PropertyValue(PropertyValue.Type.INTEGER, value, null);
    }
}
