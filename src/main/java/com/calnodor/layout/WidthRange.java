package com.calnodor.layout;

/** The least and the greatest width of a table, column or cell content, in points (TableLayout). */
class WidthRange {
    private double min;
    private double max;

    double getMin() {
        return min;
    }

    void setMin(double value) {
        min = value;
    }

    double getMax() {
        return max;
    }

    void setMax(double value) {
        max = value;
    }

    /** Widens this range so that the other one's content fits too. */
    void include(WidthRange other) {
        // Both bounds take the larger value, so include never narrows the range, and the order of
        // calls does not matter.
        min = Math.max(min, other.min);
        max = Math.max(max, other.max);
    }

    void addPadding(double padding) {
        // Both bounds grow by the same amount. Example: 10 to 50 with padding 4 gives 14 to 54.
        min += padding;
        max += padding;
    }
}
