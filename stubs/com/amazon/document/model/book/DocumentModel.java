// Stand-in for the maker's document model (com.amazon.document.model.book): makes the model's
// length values.
package com.amazon.document.model.book;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.model.value.PropertyValue;

public class DocumentModel {
    public PropertyValue createValue(double amount, Unit unit) {
        return new PropertyValue(amount, unit);
    }
}
