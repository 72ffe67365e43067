// Second name of the book's value builder (com.amazon.ebook.document.book.ValueBuilder) under the
// names the math handlers call: every createValue form hands on to the builder's own methods.
package com.amazon.content.document.book;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.book.ValueBuilder;

import java.util.List;

public interface ValueFactory extends ValueBuilder {
    default PropertyValue2 createValue(String value) {
        return createString(value);
    }

    default PropertyValue2 createValue(long magnitude, Unit unit) {
        return createLongWithUnit(magnitude, unit);
    }

    default PropertyValue2 createValue(double magnitude, Unit unit) {
        return createDoubleWithUnit(magnitude, unit);
    }

    default PropertyValue2 createValue(List<? extends PropertyValue2> values) {
        return createList(new java.util.ArrayList<PropertyValue2>(values));
    }

    /** An empty struct, filled through its properties. */
    default PropertyValue2 createValue() {
        return createEmptyValue();
    }
}
