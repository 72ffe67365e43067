// Stand-in for the maker's conversion utilities: number conversions of SDK values.
package com.amazon.unified.conversion.util;

import java.math.BigDecimal;

public final class Util {
    private Util() {
    }

    /** The SDK decimal (a BigDecimal, another Number or its text) as a double. */
    public static double toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return new BigDecimal(String.valueOf(value)).doubleValue();
    }
}
