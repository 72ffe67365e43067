package com.amazon.metrics.core.units;

import e.b.c.j;

/**
 * Units the library applies on its own.
 */
public final class Units {
    /** The unit of a plain value recorded without one: dimensionless. */
    public static final j<?> DEFAULT = j.a;

    private Units() {
    }
}
