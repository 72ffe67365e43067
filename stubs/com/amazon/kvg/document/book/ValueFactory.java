// Stand-in for the maker's vector-graphics value factory: the book's value builder under the
// names the SVG parser calls.
package com.amazon.kvg.document.book;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.book.ValueBuilder;

public interface ValueFactory extends ValueBuilder {
    default PropertyValue2 createLength(double value, Unit unit) {
        return createDoubleWithUnit(value, unit);
    }

    default PropertyValue2 createNumber(double value) {
        return createDecimal(value);
    }
}
