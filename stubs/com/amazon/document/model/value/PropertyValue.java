// Stand-in for the maker's document model (com.amazon.document.model.value): a length value, an
// amount with its unit, read through getMeasure().getValue() / getUnit().
package com.amazon.document.model.value;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.Measure;
import com.amazon.document.value.MeasureValue;

public class PropertyValue extends MeasureValue {
    public PropertyValue(double amount, Unit unit) {
        super(amount, unit);
    }

    @Override
    public Length getMeasure() {
        return new Length(getAmount(), getUnit());
    }

    /** The amount and unit of the value. */
    public static final class Length implements Measure {
        private final double amount;
        private final Unit unit;

        Length(double amount, Unit unit) {
            this.amount = amount;
            this.unit = unit;
        }

        @Override
        public double getAmount() {
            return amount;
        }

        @Override
        public Unit getUnit() {
            return unit;
        }

        public double getValue() {
            return amount;
        }
    }
}
