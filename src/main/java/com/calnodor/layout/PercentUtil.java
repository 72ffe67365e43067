package com.calnodor.layout;

/** DrawingML percentages: the model keeps fractions (1 = 100%), the XML thousandths of a percent. */
final class PercentUtil {
    private PercentUtil() {
    }

    static int toPercentUnits(double fraction) {
        // Rounds to the nearest unit: 0.5 gives 50000, and 1.25 gives 125000.
        return (int) Math.round(fraction * 100000);
    }
}
