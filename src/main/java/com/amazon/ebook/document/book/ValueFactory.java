package com.amazon.ebook.document.book;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.value.PropertyValue;

import java.util.List;

/**
 * The book's value builder under the names the adapter's layouts call: each createValue form
 * hands on to the builder and gives the value as a {@link PropertyValue}.
 */
public interface ValueFactory extends com.amazon.content.document.book.ValueFactory {

    @Override
    default PropertyValue createValue(String value) {
        // Each cast throws ClassCastException if the builder gives back a value that is not a
        // PropertyValue.
        return (PropertyValue) createString(value);
    }

    @Override
    default PropertyValue createValue(long magnitude, Unit unit) {
        return (PropertyValue) createLongWithUnit(magnitude, unit);
    }

    default PropertyValue createValue(long value) {
        return (PropertyValue) createInteger(value);
    }

    @Override
    default PropertyValue createValue(List<? extends PropertyValue2> values) {
        // Copied into a new ArrayList because createList takes List<PropertyValue2>, not a
        // wildcard list.
        return (PropertyValue) createList(new java.util.ArrayList<PropertyValue2>(values));
    }
}
