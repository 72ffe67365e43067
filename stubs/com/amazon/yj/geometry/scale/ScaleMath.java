/*
 * Stand-in for the maker's YJ geometry library: scale arithmetic. normalize rounds a scale factor to
 * two decimals, so floating-point noise from matrix values does not cross a threshold.
 */
package com.amazon.yj.geometry.scale;

public final class ScaleMath {
    private ScaleMath() {
    }

    public static double normalize(double scale) {
        return Math.round(scale * 100.0) / 100.0;
    }
}
