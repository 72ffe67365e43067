package com.calnodor.layout;

import app.stream.Rect;

/**
 * One axis of a plot area (c:valAx, c:catAx, c:dateAx, c:serAx): its id, the side it stands on
 * (0 bottom, 1 left, 2 right, 3 top), the axis it crosses, and the state the plot area works out
 * for it before layout (its bounds, 3D, grouping and stacking flags).
 */
class Axis implements Cloneable {
    private int id;
    private int position;
    private int linked;
    private boolean deleted;
    private boolean reversed;
    /**
     * Read only together with modeSet; 0 is also the unset value.
     */
    private int mode;
    private ChartGroup chart;
    private Rect bounds;
    private boolean threeD;
    private boolean grouped;
    private boolean firstSubtype;
    private boolean secondSubtype;
    private boolean merged;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getOrientation() {
        return position;
    }

    /**
     * Whether the axis stands on the left or the right (its side is a horizontal position): the
     * first-commit callers take such an axis as the one laid along y (AbstractEdgeLayout lays the
     * other one along x; ChartGroup.alignPoints files these as the "right" axes).
     */
    boolean isHorizontal() {
        return position == 1 || position == 2;
    }

    /** The id of the axis this one crosses. */
    int getLinked() {
        return linked;
    }

    void setLinked(int id) {
        linked = id;
    }

    void link(Axis other) {
        linked = other.getId();
    }

    boolean isDeleted() {
        return deleted;
    }

    boolean isReversed() {
        return reversed;
    }

    /**
     * The mode the reader gives the axes of bar series: 1 for a primary axis that is kept, 0 for a
     * secondary axis that is deleted.
     */
    void setMode(int mode) {
        this.mode = mode;
        // The only place modeSet becomes true.
        this.modeSet = true;
    }

    void setChart(ChartGroup chart) {
        this.chart = chart;
    }

    void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    boolean is3D() {
        return threeD;
    }

    void set3D(boolean value) {
        threeD = value;
    }

    boolean isGrouped() {
        return grouped;
    }

    void setGrouped(boolean value) {
        grouped = value;
    }

    /** Set when the series on the axis have grouping 1 (slot 12). */
    void setFirstSubtype(boolean value) {
        firstSubtype = value;
        // Either flag makes the scale stacked; the second alone makes it percent-stacked. Both
        // setters recompute from both flags, so the order they are called in does not matter.
        scale.setStacked(firstSubtype || secondSubtype, secondSubtype);
    }

    /** Set when the series on the axis have grouping 2 (slot 12). */
    void setSecondSubtype(boolean value) {
        secondSubtype = value;
        scale.setStacked(firstSubtype || secondSubtype, secondSubtype);
    }

    /** Marks a copy that replaced a dependent axis of the plot area. */
    void setMerged(boolean value) {
        merged = value;
    }

    /**
     * copy() clones shallowly, so the copy shares this scale object: data merged into either axis
     * widens both, unless setRange gives one a new scale.
     */
    private AxisScale scale = new AxisScale();
    private SeriesStyle lineStyle;
    private SeriesStyle majorGridlines;
    private SeriesStyle minorGridlines;
    private SeriesStyle labelFont;
    /**
     * Outside ticks by default: an axis with no tick-mark setting gets a 5-point tick offset and
     * an outside tick style.
     */
    private int majorTickMark = 2;
    private int minorTickMark;
    private int labelPosition;
    private int linkMode;
    private boolean modeSet;
    private boolean crossBetweenMidpoints;
    private int labelSkip;
    /**
     * Gap of 3 points; with the default outside ticks getPadding is 5 + 3 = 8.
     */
    private float spacing = 3f;
    private double radiusScale = Double.NaN;
    private double offsetScale = Double.NaN;

    /** The scale of the axis, worked out from the data merged into it. */
    AxisScale getRange() {
        return scale;
    }

    /** Same as getRange. */
    AxisScale getData() {
        return scale;
    }

    /** Same as getRange. */
    AxisScale getValueRange() {
        return scale;
    }

    void setRange(AxisScale value) {
        scale = value;
    }

    /** The axis itself, whose range (getRange/setRange) a merged copy shares. */
    Axis getScale() {
        return this;
    }

    /** 0 linear values, 1 logarithmic values, 2 categories. */
    int getScaleType() {
        return scale.isCategory() ? 2 : 0;
    }

    /** Whether the chart fixed the bounds of the scale. */
    boolean isFixed() {
        return scale.isLocked();
    }

    /** Whether no data was merged into the axis. */
    boolean isEmpty() {
        return scale.isEmpty();
    }

    /** The value where the other axis crosses, as a point. */
    DataPoint getCrossing() {
        // Index 0 and no text; only the value, already clamped into the scale, is used.
        return new DataPoint(0, scale.getStart(), null);
    }

    /**
     * Whether the axis stands on the bottom or the left: EdgeLayout (first commit) then puts its
     * labels below or left of it and keeps the margin for them on that side.
     */
    boolean isOpposite() {
        return position == 0 || position == 1;
    }

    /** Whether category labels stand between the tick marks (crossBetween "between"). */
    boolean isCentered() {
        // A value axis is never centred, whatever crossBetweenMidpoints holds.
        return scale.isCategory() && !crossBetweenMidpoints;
    }

    void setCrossBetweenMidpoints(boolean value) {
        crossBetweenMidpoints = value;
    }

    /**
     * Hidden, disabled and not enabled all follow the deleted flag alone.
     */
    boolean isHidden() {
        return deleted;
    }

    boolean isDisabled() {
        return deleted;
    }

    boolean isEnabled() {
        return !deleted;
    }

    void setDeleted(boolean value) {
        deleted = value;
    }

    void setReversed(boolean value) {
        reversed = value;
    }

    /** 0 an axis of values or categories, 1 a series (depth) axis, which is never merged. */
    int getLinkMode() {
        return linkMode;
    }

    void setLinkMode(int value) {
        linkMode = value;
    }

    /** Whether the axis is a secondary axis the reader marked to take the range of the primary one (mode 0). */
    boolean isDependent() {
        // Mode 0 counts only once setMode ran; a fresh axis also has mode 0 but is not dependent.
        return modeSet && mode == 0;
    }

    /** Whether the series on the axis are stacked (grouping 1 or 2). */
    boolean isStacked() {
        return firstSubtype || secondSubtype;
    }

    /** The axis line (spPr); also the style of its tick marks. */
    SeriesStyle getStyle() {
        return lineStyle;
    }

    SeriesStyle getLineStyle() {
        return lineStyle;
    }

    void setLineStyle(SeriesStyle value) {
        lineStyle = value;
    }

    /** The minor gridlines (EdgeLayout.addSegments draws this style at the minor points), null when the axis has none. */
    SeriesStyle getPrimaryStyle() {
        return majorGridlines;
    }

    void setPrimaryStyle(SeriesStyle value) {
        majorGridlines = value;
    }

    /** The major gridlines (drawn at the major points), null when the axis has none. */
    SeriesStyle getSecondaryStyle() {
        return minorGridlines;
    }

    void setSecondaryStyle(SeriesStyle value) {
        minorGridlines = value;
    }

    /** The text of the tick labels (txPr). */
    SeriesStyle getLabelFont() {
        return labelFont;
    }

    void setLabelFont(SeriesStyle value) {
        labelFont = value;
    }

    /** The major tick marks: 0 none, 1 inside, 2 outside, 3 across. */
    void setMajorTickMark(int value) {
        majorTickMark = value;
    }

    void setMinorTickMark(int value) {
        minorTickMark = value;
    }

    /** The style of the tick marks drawn outside the plot area, null when there are none. */
    SeriesStyle getOuterStyle() {
        // Code 3 (across) yields a style here and in getInnerStyle; 0 yields none from either.
        return majorTickMark == 2 || majorTickMark == 3 ? lineStyleOrDefault() : null;
    }

    /** The style of the tick marks drawn inside the plot area, null when there are none. */
    SeriesStyle getInnerStyle() {
        return majorTickMark == 1 || majorTickMark == 3 ? lineStyleOrDefault() : null;
    }

    private SeriesStyle lineStyleOrDefault() {
        // A new default style on each call when the axis has no line of its own, so a tick getter
        // never returns null once its ticks are on.
        return lineStyle != null ? lineStyle : new SeriesStyle();
    }

    /** How far the tick marks reach out of the plot area, in points. */
    float getTickOffset() {
        // Only ticks reaching out push the labels away: 2 or 3 give 5 points, inside or none give
        // 0.
        return majorTickMark == 2 || majorTickMark == 3 ? 5f : 0f;
    }

    /** The distance from the axis line to its labels: past the tick marks. */
    float getLabelOffset() {
        return getTickOffset();
    }

    /** The position of the tick labels: 0 next to the axis, 1 high, 2 low, 3 none. */
    int getLabelPosition() {
        // A deleted axis reports 3 (none) whatever labelPosition holds; the stored value returns
        // if the axis is undeleted.
        return deleted ? 3 : labelPosition;
    }

    int getLabelPlacement() {
        return getLabelPosition();
    }

    void setLabelPosition(int value) {
        labelPosition = value;
    }

    /** The gap between the labels and the axis, in points. */
    float getSpacing() {
        return spacing;
    }

    /** The distance from the axis line to its labels' near edge (EdgeLayout's anchors): past the tick marks, plus the gap. */
    float getPadding() {
        return getLabelOffset() + spacing;
    }

    /** Every how many categories a label is shown (tickLblSkip); 0 when worked out from the space. */
    int getStepCount() {
        return labelSkip;
    }

    void setStepCount(int value) {
        labelSkip = value;
    }

    /** The number of points on the axis. */
    float getSize() {
        // Counts major points, so a category axis of 4 categories gives 5, the closing tick
        // included.
        return scale.getCount();
    }

    /** The length of the axis's range. */
    float getLength() {
        return scale.getLength();
    }

    /** The settings of the tick labels: the axis itself (getDirection). */
    Axis getLabelOptions() {
        return this;
    }

    /** The direction the labels run in: 0 from the far end (a reversed axis), 1 from the near end. */
    int getDirection() {
        return reversed ? 0 : 1;
    }

    /** Same as isReversed: whether the bars of a category are placed from the far end (BarChartRenderer.computeOffset). */
    boolean getSpacingRatio() {
        return reversed;
    }

    /** The value a bar grows from: where the other axis crosses. */
    float getOrigin() {
        // AxisScale.getStart clamps the crossing into the scale, so a bar never grows from outside
        // its range; a scale of 20 to 60 gives 20.
        return scale.getStart();
    }

    /** The scale of the tick marks drawn outside a radial axis; NaN for the default. */
    double getRadiusScale() {
        return radiusScale;
    }

    /** The scale of the tick marks drawn inside a radial axis; NaN for the default. */
    double getOffsetScale() {
        return offsetScale;
    }

    private ChartOptions options;

    /** The drawing state the axis's labels are measured in. */
    void applyOptions(ChartOptions value) {
        options = value;
    }

    ChartOptions getOptions() {
        return options;
    }

    /** The text body of the tick labels (txPr): its body settings hold the label rotation. */
    private TextBody labelText = new TextBody();

    TextBody getContext() {
        return labelText;
    }

    Axis copy() {
        try {
            // clone is shallow: scale, styles, chart, bounds and options stay shared with this
            // axis.
            Axis copy = (Axis) clone();
            // A text body of its own, so label changes on the copy stay off this axis; only the
            // rotation setting is carried over.
            copy.labelText = new TextBody();
            copy.labelText.getLayout().put((AngleSetting) labelText.getLayout().getProperty(AngleSetting.KEY));
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not reached while Axis implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
