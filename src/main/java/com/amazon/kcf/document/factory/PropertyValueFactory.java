package com.amazon.kcf.document.factory;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.MeasureValue;
import com.amazon.document.value.PropertyValue2;
import com.amazon.document.value.StringValue;

/**
 * Makes the property values of the book model that style conversion produces.
 */
public class PropertyValueFactory {

    /** A measure of the amount in the unit. */
    public PropertyValue2 createDimension(final double amount, final Unit unit) {
        // The amount and unit are stored as given, with no range check or unit conversion.
        return new MeasureValue(amount, unit);
    }

    /** A symbol value; symbols are held as their text. */
    public PropertyValue2 createSymbol(final String name) {
        // The result is a StringValue, the same type used for plain string values.
        return new StringValue(name);
    }
}
