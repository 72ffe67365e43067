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

    /** Per-point options by point index; an entry may be null. */
    ArrayList getPointOptions() {
        return pointOptions;
    }

    ArrayList getTrendlines() {
        return trendlines;
    }

    /** The number of points: the longer of the two references. */
    int getPointCount() {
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
