package com.calnodor.layout;

import java.util.ArrayList;

/**
 * One series of a chart group (a c:ser): its index and order, its name, its category (or x) and
 * value (or y) references, its error bars, trendlines and per-point options.
 */
class DataItem {
    private final LabelSeries chart;
    private int index;
    private int key;
    private String name;
    private boolean visible = true;
    private final DataLink categories = new DataLink(true);
    private final DataLink values = new DataLink(false);
    private ErrorBar xErrorBar;
    private ErrorBar yErrorBar;
    private final ArrayList pointOptions = new ArrayList();
    private final ArrayList trendlines = new ArrayList();

    DataItem(LabelSeries chart) {
        this.chart = chart;
    }

    void setIndex(int value) {
        index = value;
    }

    void setKey(int value) {
        key = value;
    }

    void setName(String value) {
        name = value;
    }

    void setXErrorBar(ErrorBar value) {
        xErrorBar = value;
    }

    void setYErrorBar(ErrorBar value) {
        yErrorBar = value;
    }

    private LabelSet labels = new LabelSet();

    /** The data labels of the series (its own c:dLbls), an empty set when it has none (DataLabel2 reads it unchecked). */
    LabelSet getLabels() {
        return labels;
    }

    void setLabels(LabelSet value) {
        labels = value;
    }

    /** The shape properties of the series (c:spPr). */
    SeriesStyle getShapeProps() {
        return getFormat().getFormat();
    }

    private Bounds2 seriesFormat;

    /** The format of the series, whose get(index) gives the format of a point (its own, else the series'). */
    Bounds2 getFormat() {
        // Created on first call and reused, so every caller sees the same format object.
        if (seriesFormat == null) {
            seriesFormat = new Bounds2(-1, pointFormats);
        }
        return seriesFormat;
    }

    /** The formats of the series' points, found by point index. */
    PointStyles getStyles() {
        // A new view each call; it reads the current point count and format.
        return new PointStyles();
    }

    final class PointStyles {
        /** The format of the point (its own, else the series'), null when the series has no such point. */
        Bounds2 find(int pointIndex) {
            // Indices outside 0 to count - 1 give null rather than a format.
            return pointIndex >= 0 && pointIndex < getPointCount() ? getFormat().get(pointIndex) : null;
        }
    }

    /** Same as getFormat: the formats of the bars of the series (get(i) for a bar). */
    Bounds2 getBarStyles() {
        return getFormat();
    }

    /** Same as getFormat. */
    Bounds2 getBounds2() {
        return getFormat();
    }

    /** The category position of each bar of the series (its point index, as a category axis numbers its categories). */
    DataLink getLowerValues() {
        PointSource positions = new PointSource(null, true);
        // Covers every index up to getPointCount, even where the values have a gap; a missing
        // category leaves the text null.
        for (int i = 0; i < getPointCount(); i++) {
            DataPoint category = categories.get(i);
            positions.getEntries().add(new DataPoint(i, i, category != null ? category.getText() : null));
        }
        DataLink link = new DataLink(true);
        link.add(positions);
        return link;
    }

    /** Where each bar of the series ends: its value, on top of the bars below it when the group is stacked (in percent of the category total at 100%). */
    DataLink getUpperValues() {
        return stackBounds(false);
    }

    private DataLink stackBounds(boolean lower) {
        // Stacking applies only when property 12 is set and the group stacks; percent applies only
        // when stacked.
        boolean stacked = chart.getProperties().get(Integer.valueOf(12)) != null && ChartUtil.isStacked(chart);
        boolean percent = stacked && ChartUtil.isPercentStacked(chart);
        PointSource bounds = new PointSource(values.getFormat(), true);
        for (int i = 0; i < getPointCount(); i++) {
            DataPoint own = values.get(i);
            // A gap in the values gives no bound, so the list skips index i.
            if (own == null) {
                continue;
            }
            double before = 0;
            double total = 0;
            if (stacked) {
                boolean preceding = true;
                // total sums the absolute values of every item at i, this one included. before
                // sums only items ahead of this one whose sign matches. Example: values 3, -2, 5
                // with this item last give before 3, total 10 and end 8, or 30 and 80 in percent.
                for (Object other : chart.getItems()) {
                    if (other == this) {
                        preceding = false;
                    }
                    // Every item of the group is read as a DataItem.
                    DataPoint p = ((DataItem) other).getValues().get(i);
                    if (p == null) {
                        continue;
                    }
                    total += Math.abs(p.getValue());
                    if (preceding && Math.signum(p.getValue()) == Math.signum(own.getValue())) {
                        before += p.getValue();
                    }
                }
            }
            double start = before;
            double end = start + own.getValue();
            // A zero total would divide by zero, so the bounds then stay unscaled.
            if (percent && total != 0) {
                start = start / total * 100;
                end = end / total * 100;
            }
            // lower picks start; getUpperValues asks for end. The bound is narrowed to float.
            bounds.getEntries().add(new DataPoint(i, (float) (lower ? start : end), own.getText()));
        }
        DataLink link = new DataLink(false);
        link.add(bounds);
        return link;
    }

    private MarkerSpec marker;

    /** The marker of the series' points, null when the series gives none. */
    MarkerSpec getMarker() {
        return marker;
    }

    void setMarker(MarkerSpec value) {
        marker = value;
    }

    /** Same as getValues: the data of the series. */
    DataLink getSeries() {
        return values;
    }

    private final PointFormatList pointFormats = new PointFormatList();

    /** The formats of single points (c:dPt) by point index. */
    PointFormatList getPointFormats() {
        return pointFormats;
    }

    /** The group the series belongs to: what its labels' settings are read in. */
    LabelSeries getContext() {
        return chart;
    }

    LabelSeries getChart() {
        return chart;
    }

    /** The series index (c:idx), which picks its default colour. */
    int getIndex() {
        return index;
    }

    /** The series order (c:order); it keys the per-series caches of the writers. */
    int getKey() {
        return key;
    }

    String getName() {
        return name;
    }

    String getText() {
        return name;
    }

    /** Same as setName: the text of the series' name, as a text edit of the chart changes it. */
    void setText(String value) {
        name = value;
    }

    boolean isVisible() {
        return visible;
    }

    /** The categories, or the x values of a scatter or bubble series. */
    DataLink getCategories() {
        return categories;
    }

    /** The values, or the y values of a scatter or bubble series. */
    DataLink getValues() {
        return values;
    }

    ErrorBar getXErrorBar() {
        return xErrorBar;
    }

    ErrorBar getYErrorBar() {
        return yErrorBar;
    }

    /** Per-point options by point index (one entry a point, as ChartGroup.layoutSeries reads them); an entry may be null. */
    ArrayList getPointOptions() {
        // Pads with nulls up to the point count so indexing by point never runs past the end; this
        // method only grows the list.
        while (pointOptions.size() < getPointCount())
            pointOptions.add(null);
        return pointOptions;
    }

    ArrayList getTrendlines() {
        return trendlines;
    }

    /** The number of points: the longer of the two references. */
    int getPointCount() {
        // Example: 4 categories and 6 values give 6 points, and categories 4 and 5 read as null.
        return Math.max(categories.size(), values.size());
    }

    // Other names the chart files use for the members above.
    DataLink getPoints() {
        return categories;
    }

    DataLink getStarts() {
        return categories;
    }

    DataLink getXValues() {
        return categories;
    }

    DataLink getEnds() {
        return values;
    }

    DataLink getYValues() {
        return values;
    }

    int pointCount() {
        return getPointCount();
    }

    int getCount() {
        return getPointCount();
    }

    int size() {
        return getPointCount();
    }
}
