package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import java.math.BigDecimal;

/**
 * Measure property value made of an amount and a unit.
 * <p>
 * This class provides a basic measure value and is intended to be extended
 * where needed.
 *
 */
public class MeasureValue extends Value implements Measure {
    protected final Unit unit;

    private final double amount;

    /**
     * The amount may be any double; only the unit is checked for null.
     */
    public MeasureValue(double aAmount, @NotNull Unit aUnit) {

        if (aUnit == null) {
            throw new NullPointerException("aUnit");
        }

        amount = aAmount;
        unit = aUnit;
    }

    /**
     * @see Measure
     */
    @Override
    public Measure getMeasure() {
        return this;
    }

    @Override
    public double getAmount() {

        return amount;
    }

    @Override
    public Unit getUnit() {

        return unit;
    }

    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_MEASURE;
    }

    @Override
    public String toString() {

        // Going through the decimal string form keeps 0.1 as 0.1; four places with half up turn
        // 1.23456 into 1.2346.
        BigDecimal tempResult = new BigDecimal(String.valueOf(amount)).setScale(4, BigDecimal.ROUND_HALF_UP);

        return "decimal:" + tempResult.doubleValue() + " " + unit.getName();
    }
}
