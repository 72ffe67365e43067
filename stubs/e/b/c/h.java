// Stand-in for the obfuscated e.b.c.h (the JSR-275 SI system of units, javax.measure.unit.SI):
// hands on to javax.measure:jsr-275.
package e.b.c;

import javax.measure.quantity.Quantity;
import javax.measure.unit.SI;

public final class h {
    /** The second (SI.SECOND). */
    public static final j<?> g = new j<>(SI.SECOND);

    private h() {
    }

    /** The unit a thousandth of the given one (SI.MILLI). */
    public static <Q extends Quantity> j<Q> m(j<Q> unit) {
        return new j<>(SI.MILLI(unit.unit));
    }
}
