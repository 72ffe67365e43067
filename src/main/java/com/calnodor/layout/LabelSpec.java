package com.calnodor.layout;

import java.util.HashMap;

/**
 * The settings of data labels (c:dLbls or one c:dLbl): what they show (value, category, series
 * name, percentage, legend key, bubble size; unset settings fall back to the group's), their
 * number format, separator, position, fixed text and shape properties.
 */
class LabelSpec {
    static final int VALUE = 0;
    static final int CATEGORY = 1;
    static final int SERIES = 2;
    static final int PERCENT = 3;
    static final int LEGEND_KEY = 4;
    static final int BUBBLE_SIZE = 5;

    private final HashMap<Integer, Boolean> shown = new HashMap<Integer, Boolean>();
    private String numberFormat;
    private String separator;
    /**
     * Index 0 holds the unset position, and the order must match the numbers of getPosition.
     */
    private static final String[] POSITIONS = {"", "b", "bestFit", "ctr", "inBase", "inEnd", "l", "outEnd", "r", "t"};

    private int position;
    private boolean leaderLines;
    private SeriesStyle leaderLineStyle;
    private SeriesStyle textFormat = new SeriesStyle();
    private float[] manualOffset;
    private int pointIndex = -1;
    private LabelSeries group;
    private String text;
    private boolean deleted;
    private SeriesStyle shapeProps = new SeriesStyle();

    LabelSpec() {
    }

    /** Settings that take what the given ones set, for one series. */
    LabelSpec(LabelSpec defaults) {
        // With null defaults, all settings stay unset.
        if (defaults != null) {
            this.shown.putAll(defaults.shown);
            this.numberFormat = defaults.numberFormat;
            this.separator = defaults.separator;
            this.position = defaults.position;
            this.leaderLines = defaults.leaderLines;
            this.leaderLineStyle = defaults.leaderLineStyle;
            // The text format and leader line style are shared with the defaults, not copied as
            // the shape properties are. A change to them here also shows in the defaults. The
            // manual offset, point index, text and group are not taken.
            this.textFormat = defaults.textFormat;
            this.deleted = defaults.deleted;
            this.shapeProps = defaults.shapeProps.copy();
        }
    }

    /** Settings that take what the group's or series' settings set, for a series of the group. */
    LabelSpec(LabelSpec defaults, LabelSeries group) {
        this(defaults);
        this.group = group;
    }

    void set(int what, boolean value) {
        this.shown.put(Integer.valueOf(what), Boolean.valueOf(value));
    }

    boolean isShown(int what) {
        return Boolean.TRUE.equals(this.shown.get(Integer.valueOf(what)));
    }

    /** The number of settings given. */
    int size() {
        // Every part set counts, even one set to false.
        return this.shown.size() + (this.numberFormat != null ? 1 : 0) + (this.text != null ? 1 : 0);
    }

    String getNumberFormat() {
        return this.numberFormat;
    }

    void setNumberFormat(String value) {
        this.numberFormat = value;
    }

    String getSeparator() {
        return this.separator;
    }

    void setSeparator(String value) {
        this.separator = value;
    }

    /** The position: 0 unset, 1 bottom, 2 best fit, 3 centre, 4 inside base, 5 inside end, 6 left, 7 outside end, 8 right, 9 top. */
    int getPosition() {
        return this.position;
    }

    /** The position by its name in the chart part (b, bestFit, ctr, inBase, inEnd, l, outEnd, r, t). */
    void setPosition(String name) {
        // An unknown or null name leaves the position unset (0).
        this.position = 0;
        // Starts at 1, so the unset slot is never matched by name.
        for (int i = 1; i < POSITIONS.length; i++) {
            if (POSITIONS[i].equals(name)) {
                this.position = i;
            }
        }
    }

    /** Whether the label shows anything: one of its parts or a text of its own. */
    boolean isVisible() {
        // A part set to false does not make the label visible.
        return this.shown.containsValue(Boolean.TRUE) || this.text != null;
    }

    /** Whether leader lines join moved labels to their points. */
    boolean showsLeaderLines() {
        return this.leaderLines;
    }

    /** Same as showsLeaderLines. */
    boolean hasConnector() {
        return this.leaderLines;
    }

    void setLeaderLines(boolean value) {
        this.leaderLines = value;
    }

    SeriesStyle getLeaderLineStyle() {
        return this.leaderLineStyle;
    }

    void setLeaderLineStyle(SeriesStyle value) {
        this.leaderLineStyle = value;
    }

    /** The text properties (txPr) of the labels. */
    SeriesStyle getTextFormat() {
        return this.textFormat;
    }

    /** The manual offset of a moved label (x, y as fractions of the chart), null when it is not moved. */
    float[] getManualOffset() {
        return this.manualOffset;
    }

    void setManualOffset(float[] value) {
        this.manualOffset = value;
    }

    /** The style the label is found by in its series (DataItem.getStyles): the point it labels, -1 for the settings of a whole series. */
    int getStyleId() {
        return this.pointIndex;
    }

    int getPointIndex() {
        return this.pointIndex;
    }

    void setPointIndex(int value) {
        this.pointIndex = value;
    }

    LabelSeries getGroup() {
        return this.group;
    }

    String getText() {
        return this.text;
    }

    void setText(String value) {
        this.text = value;
    }

    boolean isDeleted() {
        return this.deleted;
    }

    void setDeleted(boolean value) {
        this.deleted = value;
    }

    SeriesStyle getShapeProps() {
        return this.shapeProps;
    }

    /**
     * Makes the label's text for its point of the series, unless it has a text of its own: the
     * parts it shows (series name, category, value with the number format, percentage), joined by
     * the separator (", " by default).
     */
    void bind(DataItem item) {
        // Settings for a whole series (index -1) get no text. Once a text is set, later binds keep
        // it.
        if (this.text != null || this.pointIndex < 0) {
            return;
        }
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        if (isShown(SERIES) && item.getName() != null) {
            parts.add(item.getName());
        }
        DataPoint category = item.getCategories().get(this.pointIndex);
        if (isShown(CATEGORY)) {
            // Without a category the label shows the point's number counted from 1.
            parts.add(category != null ? category.getText() : Integer.toString(this.pointIndex + 1));
        }
        DataPoint value = item.getValues().get(this.pointIndex);
        if (isShown(VALUE) && value != null) {
            parts.add(formatValue(value.getValue()));
        }
        // The share is of the sum of absolute values: values 1, -3 and 4 give a total of 8, so -3
        // shows as 38% (37.5 rounded).
        if (isShown(PERCENT) && value != null) {
            double total = 0;
            for (int i = 0; i < item.getValues().size(); i++) {
                DataPoint p = item.getValues().get(i);
                total += p == null ? 0 : Math.abs(p.getValue());
            }
            parts.add(total == 0 ? "0%" : Math.round(Math.abs(value.getValue()) * 100 / total) + "%");
        }
        // With no part shown, the text is empty, not null.
        this.text = String.join(this.separator != null ? this.separator : ", ", parts);
    }

    private String formatValue(float value) {
        if (this.numberFormat != null && !this.numberFormat.isEmpty() && !"General".equalsIgnoreCase(this.numberFormat)) {
            try {
                // Backslashes and quotes are removed before the pattern is given to DecimalFormat.
                return new java.text.DecimalFormat(this.numberFormat.replace("\\", "").replace("\"", "")).format(value);
            } catch (IllegalArgumentException e) {
                // a format Java cannot read shows the value as General does
            }
        }
        // A whole value prints without a decimal point (3.0 gives "3"); any other prints as
        // Float.toString does (2.5 gives "2.5").
        return value == Math.rint(value) ? Long.toString((long) value) : Float.toString(value);
    }
}
