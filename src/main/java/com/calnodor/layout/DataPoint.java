package com.calnodor.layout;

/**
 * One cached point of a chart data reference (a c:pt of a number or string cache): its index in
 * the series, its value and its text as shown in labels.
 */
class DataPoint {
    private final int index;
    private final float value;
    private final String text;

    DataPoint(int index, float value, String text) {
        this.index = index;
        this.value = value;
        this.text = text;
    }

    /** The index of the point (its category) in the series. */
    int getCategoryIndex() {
        return index;
    }

    float getValue() {
        return value;
    }

    String getText() {
        return text;
    }

    String getLabel() {
        return text;
    }

    /** The point's text as an axis label in the chart's label font. */
    LabelLayout layoutLabel(ChartTextStyle fonts, SeriesStyle font, SeriesStyle line, ChartOptions options) {
        return LabelLayout.create(getText(), font, line, fonts.getTextFont(), fonts.getTextSize(), fonts, options, 0, false);
    }
}
