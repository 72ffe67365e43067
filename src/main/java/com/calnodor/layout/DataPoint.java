package com.calnodor.layout;

/**
 * One cached point of a chart data reference (a c:pt of a number or string cache): its index in
 * the series, its value and its text as shown in labels.
 */
class DataPoint {
    private final int index;
    private final float value;
    private final String text;

    /**
     * The text may be null, which makes the point a minor one with no label.
     */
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

    /**
     * Returns the same text as getText, null when the point has none.
     */
    String getLabel() {
        return text;
    }

    /** The point's text as an axis label in the chart's label font. */
    LabelLayout layoutLabel(ChartTextStyle fonts, SeriesStyle font, SeriesStyle line, ChartOptions options) {
        return LabelLayout.create(getText(), font, line, fonts.getTextFont(), fonts.getTextSize(), fonts, options, 0, false);
    }

    /** Whether the point is a major point of its axis: major points (and categories) carry a label text, minor ones none. */
    boolean isMajor() {
        return text != null;
    }

    /** The length of the point's label text, 0 for none. */
    int getSize() {
        return text == null ? 0 : text.length();
    }

    /** The label text shortened to at most the given number of characters, an ellipsis ending a shortened one. */
    String format(int maxChars) {
        // Null text gives an empty string, and a limit of 0 or less means no limit. For example
        // "January" with 3 gives "Jan...", so the result can be three characters longer than
        // maxChars.
        if (text == null || maxChars <= 0 || text.length() <= maxChars) {
            return text == null ? "" : text;
        }
        return text.substring(0, maxChars) + "...";
    }

    /**
     * The label of the point as an axis draws it: its text shortened to the number of characters,
     * wrapped at the width and turned by the rotation of the axis's label text.
     */
    LabelLayout createLabel(float maxWidth, int maxChars, TextBody labelText, SeriesStyle style, ChartOptions options) {
        // Shortening comes before wrapping, so the ellipsis is wrapped along with the text.
        String label = ChartUtil.wrap(format(maxChars), maxWidth, options);
        return LabelLayout.createTurned(label, labelText.getLayout().getAngle().getDegrees(), options);
    }

    /** The packed size (PackedSize) of the label createLabel makes: the bounds of the turned text. */
    long measure(float maxWidth, int maxChars, TextBody labelText, ChartOptions options) {
        // No style is passed, because only the box of the turned text is needed.
        app.stream.Rect box = createLabel(maxWidth, maxChars, labelText, null, options).getBox();
        return app.stream.PackedSize.of(box.getWidth(), box.getHeight());
    }
}
