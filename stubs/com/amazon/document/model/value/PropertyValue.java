// Stand-in for the maker's document model (com.amazon.document.model.value): a length value, an
// amount with its unit, read through getMeasure().getValue() / getUnit().
package com.amazon.document.model.value;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.MeasureValue;

public class PropertyValue extends MeasureValue {
    public PropertyValue(double amount, Unit unit) {
        super(amount, unit);
    }

    @Override
    public PropertyValue getMeasure() {
        return this;
    }

    public double getValue() {
        return getAmount();
    }
}
