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
     * The chart type code of the group's class, as ChartReader numbers the chart types (0 area,
     * 2 line, 4 stock, 5 radar, 6 scatter, 7-9 and 12 pie kinds, 10 bar, 13 surface, 15 bubble).
     */
    abstract int getKind();

    /**
     * -1 means unset; any value of 0 or more overrides getKind in getType.
     */
    private int type = -1;

    /** The chart type as read (a 3D variant keeps its own number: 1, 3, 8, 11, 14); the class's kind when not set. */
    int getType() {
        return type >= 0 ? type : getKind();
    }

    void setType(int value) {
        type = value;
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

    /** Adds the id of an axis the group is plotted on (c:axId): slots 0, 1 and 2 of the properties in turn. */
    void setName(int axisId) {
        // Takes the first free slot of 0 and 1; once both are set, every further id goes to slot
        // 2, replacing what was there.
        int slot = 0;
        while (slot < 2 && properties.get(Integer.valueOf(slot)) != null) {
            slot++;
        }
        properties.put(Integer.valueOf(slot), Integer.valueOf(axisId));
    }

    /** Same as getItems: the series of the group. */
    ArrayList getSeries() {
        return getItems();
    }

    /** Same as getItems: the series of the group. */
    ArrayList getSeriesList() {
        return getItems();
    }

    /** The data labels of the group (slot 3; SeriesFactory gives an empty set). */
    LabelSet getLabels() {
        // Null when slot 3 was never set.
        return (LabelSet) properties.get(Integer.valueOf(3));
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
        // Unchecked cast of the plot's map, handed out as the same map.
        return (Map<Integer, Axis>) (Map) chart.getPoints();
    }

    boolean isAxisBased() {
        return this instanceof AxisSource;
    }

    boolean hasAxes() {
        return isAxisBased();
    }

    /** Whether the chart type is drawn in 3D (area3D 1, line3D 3, pie3D 8, bar3D 11, surface3D 14, as the reader numbers the types). */
    boolean is3D() {
        switch (getType()) {
            case 1:
            case 3:
            case 8:
            case 11:
            case 14:
                return true;
            default:
                return false;
        }
    }

    /** Whether the series are laid on a plane with depth and walls (the 3D area, line and bar charts). */
    boolean isRadial() {
        int type = getType();
        // A subset of the is3D types: pie3D (8) and surface3D (14) are 3D but have no depth plane.
        return type == 1 || type == 3 || type == 11;
    }

    /** Whether the chart type stands without axes (the pie kinds). */
    boolean isStandalone() {
        return !hasAxes();
    }

    /** The series of the type, which a 3D chart lays along its depth (series) axis. */
    ArrayList<DataItem> getCategories() {
        return (ArrayList<DataItem>) items;
    }

    /** The number of series. */
    int getSize() {
        return items.size();
    }

    /**
     * The point count of the longest data item.
     */
    int getMaxPointCount() {
        int max = 0;
        for (Object item : items) {
            // A group with no items gives 0.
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
            // The copy gets its own slot table and item list, but the slot values and items
            // themselves are shared with the original.
            copy.properties = new Table();
            copy.properties.putAll(properties);
            copy.items = new ArrayList(items);
            // The copy builds its own writer when it is rendered.
            copy.writer = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The writer that draws this kind of series; the bar writer is the only one in this package.
     */
    SeriesWriter createWriter() {
        if (this instanceof BarChartModel)
            return new BarChartRenderer(this);
        // A pie of pie or bar of pie group (type 12).
        return getType() == 12 ? new SunburstLayout(this) : null;
    }

    void render(ChartContext layout, ChartOptions options) throws Exception {
        // A new writer on each render; until render has run, or when the kind has no writer,
        // placeLabels does nothing.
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
