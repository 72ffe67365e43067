package com.calnodor.layout;

import app.stream.Table;
import java.util.ArrayList;
import java.util.Map;

/**
 * One chart series group of a plot (bar, line, scatter, area...): its kind, its numbered property
 * slots as read from the chart part, its data items, and the plot it belongs to. Rendering goes
 * through the series writer of its kind.
 */
abstract class LabelSeries implements Cloneable {

    private ChartGroup chart;

    private Table properties = new Table();

    private ArrayList items = new ArrayList();

    private SeriesWriter writer;

    /**
     * The chart type code (0 scatter, 2 area, 5 radar, 7-9 and 12 pie kinds, 10 bar, 13-14 surface,
     * 15 line).
     */
    abstract int getKind();

    // Other names the chart files use for getKind.
    int getType() {
        return getKind();
    }

    int kind() {
        return getKind();
    }

    /**
     * The numbered property slots of the series group (attribute index to value).
     */
    Table getProperties() {
        return properties;
    }

    Table getAttributes() {
        return properties;
    }

    Table getStyles() {
        return properties;
    }

    ArrayList getItems() {
        return items;
    }

    /**
     * Adds one data item (series) read from the chart part.
     */
    void setItem(DataItem item) {
        items.add(item);
    }

    void setChart(ChartGroup chart) {
        this.chart = chart;
    }

    ChartGroup getChartModel() {
        return chart;
    }

    ChartGroup getPlot() {
        return chart;
    }

    /**
     * The plot's axes by id.
     */
    Map<Integer, Axis> getAxes() {
        return (Map<Integer, Axis>) (Map) chart.getPoints();
    }

    boolean isAxisBased() {
        return this instanceof AxisSource;
    }

    boolean hasAxes() {
        return isAxisBased();
    }

    /**
     * The point count of the longest data item.
     */
    int getMaxPointCount() {
        int max = 0;
        for (Object item : items) {
            max = Math.max(max, ((DataItem) item).getPointCount());
        }
        return max;
    }

    int getPointCount() {
        return getMaxPointCount();
    }

    /**
     * Called by the reader once every slot and item has been read.
     */
    void finish() {
    }

    LabelSeries copy() {
        try {
            LabelSeries copy = (LabelSeries) super.clone();
            copy.properties = new Table();
            copy.properties.putAll(properties);
            copy.items = new ArrayList(items);
            copy.writer = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The writer that draws this kind of series; the bar writer is the only one in this package.
     */
    SeriesWriter createWriter() {
        return this instanceof BarChartModel ? new BarChartRenderer(this) : null;
    }

    void render(ChartContext layout, ChartOptions options) throws Exception {
        writer = createWriter();
        if (writer != null) {
            writer.prepareLayout(layout, options);
        }
    }

    void placeLabels(ChartOptions options) {
        if (writer != null) {
            writer.flushListeners(options);
        }
    }
}
