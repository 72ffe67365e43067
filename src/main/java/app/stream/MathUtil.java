package app.stream;

/** Numeric helpers: tolerant comparisons, rounding and angles. Unset values are NaN. */
public class MathUtil {
    /**
     * Used as the absolute limit in isZero and as the scale factor in areClose.
     */
    private static final double EPSILON = 1e-6;

    protected MathUtil() {
    }

    public static boolean isZero(double v) {
        // The tolerance is absolute, so it does not scale with the magnitude of v.
        return Math.abs(v) < EPSILON;
    }

    public static boolean isNaN(double v) {
        return Double.isNaN(v);
    }

    public static boolean isUnset(double v) {
        return Double.isNaN(v);
    }

    public static boolean isSet(double v) {
        return !Double.isNaN(v);
    }

    /** Undefined lengths are NaN or the lowest double. */
    public static boolean isUndefined(double v) {
        // -Double.MAX_VALUE is the lowest finite double and serves as a second undefined marker.
        return Double.isNaN(v) || v == -Double.MAX_VALUE;
    }

    public static boolean areClose(double a, double b) {
        // Absolute below 1, relative above. For 1000 and 1000.0005 the limit is 0.001, so they
        // count as close. NaN is never close to anything.
        return a == b || Math.abs(a - b) < EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }

    public static boolean areEqual(double a, double b) {
        return areClose(a, b);
    }

    public static boolean approxEquals(double a, double b) {
        return areClose(a, b);
    }

    public static boolean nearlyEqual(float a, float b) {
        // Within four ulps of the larger magnitude. For values near 1.0f that allows about 4.8e-7.
        return a == b || Math.abs(a - b) <= Math.ulp(Math.max(Math.abs(a), Math.abs(b))) * 4;
    }

    /** Rounds half away from zero. */
    public static int round(double v) {
        // round(2.5) is 3 and round(-2.5) is -3, where Math.round gives -2. The int cast saturates
        // outside the int range, and NaN gives 0.
        return (int) (v < 0 ? -Math.floor(-v + 0.5) : Math.floor(v + 0.5));
    }

    public static int roundToInt(double v) {
        return round(v);
    }

    public static int truncateToInt(double v) {
        // Drops the fraction toward zero, so -2.7 gives -2.
        return (int) v;
    }

    /** The value rounded to a whole number (a 16.16 fixed value already scaled by 65536). */
    public static int toFixed(double v) {
        // Math.round takes halves toward positive infinity, so -2.5 gives -2, unlike round.
        return (int) Math.round(v);
    }

    public static double toFixed(double v, int digits) {
        return Rounding.roundTo(v, digits);
    }

    /** a / b rounded half away from zero. */
    public static int roundDiv(long a, long b) {
        // roundDiv(7, 2) is 4 and roundDiv(-7, 2) is -4. A b of zero gives Integer.MAX_VALUE,
        // MIN_VALUE or 0 through round.
        return round((double) a / b);
    }

    /** The sign (-1, 0 or 1) of what rounding a / b to an int leaves over. */
    public static int roundingSign(double a, double b) {
        double q = a / b;
        // roundingSign(7, 2): q is 3.5, which rounds to 4, so the result is -1.
        return (int) Math.signum(q - round(q));
    }

    public static double clamp(double v, double min, double max) {
        // A NaN v passes through Math.min and Math.max, so the result is NaN.
        return Math.max(min, Math.min(max, v));
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static double toDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    /** Brings an angle into [0, 360). */
    public static float normalizeDegrees(double degrees) {
        // % keeps the sign of the dividend, so -90 stays -90 before 360 is added, giving 270.
        double d = degrees % 360.0;
        return (float) (d < 0 ? d + 360.0 : d);
    }

    /**
     * Linear interpolation in a table of (x, y) pairs packed with {@link PackedInts}, sorted by x;
     * values outside the table take the nearest end.
     */
    public static int interpolate(int x, long[] table) {
        // The table needs at least one entry. An empty table throws
        // ArrayIndexOutOfBoundsException.
        if (x <= PackedInts.first(table[0])) {
            return PackedInts.second(table[0]);
        }
        for (int i = 1; i < table.length; i++) {
            int x1 = PackedInts.first(table[i]);
            if (x <= x1) {
                int x0 = PackedInts.first(table[i - 1]);
                int y0 = PackedInts.second(table[i - 1]);
                int y1 = PackedInts.second(table[i]);
                // x0 < x <= x1 here, so x1 - x0 is positive. With (0, 0) and (10, 100), x = 3
                // gives 0 + round(3 * 100 / 10) = 30. The double product avoids int overflow.
                return y0 + round((double) (x - x0) * (y1 - y0) / (x1 - x0));
            }
        }
        return PackedInts.second(table[table.length - 1]);
    }

    /** Rounds to the given number of decimal digits. */
    public static double evaluateWithDigits(double v, int digits) {
        return Rounding.roundTo(v, digits);
    }

    /** Rounds to 15 significant digits, dropping binary noise. */
    public static double evaluateDefault(double v) {
        // Zero, NaN and infinities pass through. BigDecimal cannot hold NaN or infinity and throws
        // NumberFormatException for them.
        if (v == 0 || Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        // BigDecimal(double) takes the exact binary value, so 0.1 + 0.2 rounds to 15 digits and
        // comes back as 0.3.
        return new java.math.BigDecimal(v).round(new java.math.MathContext(15)).doubleValue();
    }
}
