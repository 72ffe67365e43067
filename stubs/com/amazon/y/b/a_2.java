// Stand-in for the shrunk (renamed) copy of the Ion library: value conversions
package com.amazon.y.b;

import com.amazon.y.r;

public final class a_2 {
    private a_2() {
    }

    /** The long value of an Ion int or a Number, else null. */
    public static Long f(Object value) {
        if (value instanceof r) {
            return ((r) value).d() ? null : ((r) value).b();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return null;
    }
}
