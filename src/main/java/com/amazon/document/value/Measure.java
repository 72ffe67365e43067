package com.amazon.document.value;

import com.amazon.B.d.e.node2.Unit;

/**
 * An amount with its unit.
 */
public interface Measure {

    /**
     * A plain number, to be read in the unit from getUnit().
     */
    double getAmount();

    Unit getUnit();
}
