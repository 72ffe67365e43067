package com.calnodor.layout;

/** A line's custom dash pattern (a:custDash): dash and space lengths in line widths. */
class CustomDash {
    private final double[] lengths;

    /**
     * Kept as given, not copied: changing the array changes the dash.
     */
    CustomDash(double[] lengths) {
        this.lengths = lengths;
    }

    double[] getLengths() {
        return lengths;
    }
}
