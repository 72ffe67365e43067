package util;

/** Percentages. */
public final class PercentUtil {
    private PercentUtil() {
    }

    /** A fraction (1.0 = 100 %) in thousandths of a percent, as DrawingML writes it. */
    public static int toPercentUnits(double fraction) {
        // 0.5 gives 50000; values are rounded to the nearest unit, not truncated.
        return (int) Math.round(fraction * 100000);
    }

    public static double round(double value) {
        return Math.round(value);
    }
}
