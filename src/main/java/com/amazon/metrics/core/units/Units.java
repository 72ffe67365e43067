package com.amazon.metrics.core.units;

import javax.measure.unit.Unit;

/**
 * Units the library applies on its own.
 */
public final class Units {
    /** The unit of a plain value recorded without one: dimensionless. */
    public static final Unit<?> DEFAULT = Unit.ONE;

    /**
     * Constants only; never instantiated.
     */
    private Units() {
    }
}
