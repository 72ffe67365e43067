// Stand-in for the obfuscated e.b.c.f (the JSR-275 non-SI units, javax.measure.unit.NonSI):
// hands on to javax.measure:jsr-275.
package e.b.c;

import javax.measure.unit.NonSI;

public final class f_2 {
    /** Percent (NonSI.PERCENT). */
    public static final j<?> a = new j<>(NonSI.PERCENT);
    /** Byte (NonSI.BYTE). */
    public static final j<?> m = new j<>(NonSI.BYTE);

    private f_2() {
    }
}
