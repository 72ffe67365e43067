package com.calnodor.layout;

/**
 * A data point made or set apart by the chart rather than read from a cache: a point of a series'
 * per-point options (which takes the value where the value axis crosses, that a bar grows from),
 * or the aggregate "other" point of a pie of pie.
 */
class AxisLink extends DataPoint {
    /**
     * 0 until setCrossValue; the constructor leaves it unset.
     */
    private float crossValue;

    AxisLink(int index, double value, String text) {
        // The value is narrowed to float here.
        super(index, (float) value, text);
    }

    float getCrossValue() {
        return this.crossValue;
    }

    void setCrossValue(float value) {
        this.crossValue = value;
    }
}
