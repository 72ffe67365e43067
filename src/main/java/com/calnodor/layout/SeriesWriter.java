/*
 * Base for writers that draw one LabelSeries group. prepareLayout builds a ChartModel and hands
 * off to the subclass's layoutChildren, and writeGroup writes category or value labels plus
 * trendline labels. The add* helpers draw lines between mapped points. The min and max ranges over
 * all items are built lazily on first use and then kept, and the error-bar builder is kept the
 * same way. Data labels gathered by addListener are placed only when flushListeners runs.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.Lists;
import app.stream.PointCodec;
import app.stream.Polyline;
import java.util.ArrayList;
import java.util.Iterator;

abstract class SeriesWriter {
    private LabelSeries chart;
    private ChartModel layoutContext;
    /**
     * DataLabel2 builders waiting for flushListeners; null builders are never added.
     */
    protected ArrayList listeners = new ArrayList();
    private ErrorBarBuilder plotState;
    private DataItem minRange;
    private DataItem maxRange;

    SeriesWriter(LabelSeries chart) {
        this.chart = chart;
    }

    /**
     * Must run before getLayoutContext returns anything but null.
     */
    void prepareLayout(ChartContext context, ChartOptions m) throws Exception {
        this.layoutContext = new ChartModel(m, chart, context.getCanvas());
        layoutChildren(context, m);
    }

    protected abstract void layoutChildren(ChartContext context, ChartOptions m) throws Exception;

    /**
     * A grouped renderer gets one label per category of the first item; any other renderer gets
     * one label per visible item. Trendline labels are written in both cases.
     */
    void writeGroup(LabelRenderer labelRenderer, ChartOptions m) throws Exception {
        if (labelRenderer.isGrouped())
            writeSeriesNames(labelRenderer, m);
        else
            writeValues(labelRenderer, m);

        TrendlineBuilder.renderLabels(chart, labelRenderer, m);
    }

    void flushListeners(ChartOptions m) {
        for (Iterator it = listeners.iterator(); it.hasNext(); )
            ((DataLabel2) it.next()).place();
    }

    /**
     * Categories come from the first item, and label j is paired with format entry j of that same
     * item.
     */
    protected void writeSeriesNames(LabelRenderer labelRenderer, ChartOptions m) throws Exception {
        DataItem categories = (DataItem) chart.getItems().get(0);
        String[] categoryValues = readCategoryLabels(chart, categories);
        for (int j = 0; j < categoryValues.length; j++)
            writeCell(labelRenderer, m, categories.getIndex(), categories.getFormat().get(j), categoryValues[j]);
    }

    /**
     * Walks items last to first when needsReverse holds and first to last otherwise. Invisible
     * items are skipped either way.
     */
    protected void writeValues(LabelRenderer labelRenderer, ChartOptions m) throws Exception {
        if (needsReverse()) {
            for (int i = chart.getItems().size() - 1; i >= 0; i--) {
                DataItem item = (DataItem) chart.getItems().get(i);
                if (!item.isVisible())
                    continue;
                writeCell(labelRenderer, m, item.getIndex(), item.getBounds2(), item.getText());
            }
            return;
        }

        for (Iterator it = chart.getItems().iterator(); it.hasNext(); ) {
            DataItem item = (DataItem) it.next();
            if (!item.isVisible())
                continue;
            writeCell(labelRenderer, m, item.getIndex(), item.getBounds2(), item.getText());
        }
    }

    private static void writeCell(LabelRenderer labelRenderer, ChartOptions m, int serIdx, Bounds2 asics, String text) throws Exception {
        LabelBuilder dim = LabelBuilder.create(serIdx, asics, labelRenderer.getStyle().getSize(), m);
        labelRenderer.write(dim, text);
    }

    /**
     * Runs only for types 1 and 3, which ChartReader.chartTypeIndex gives to area3DChart and
     * line3DChart. Lines use the slot-4 style, which dropLines fills. Example: a point at x 40, y
     * 10 with Y0 at y 200 gets a line to x 40, y 200.
     */
    protected void addBarShapes(long[] line, long Y0, ChartOptions m, Group group) throws Exception {
        if (chart.getType() != 1 && chart.getType() != 3)
            return;
        SeriesStyle styles = (SeriesStyle) chart.getStyles().get(4);
        // Each point is joined to the spot with its x and the y of Y0
        for (int i = 0; i < line.length; i++)
            addLine(line[i], PointCodec.pack(PointCodec.xOf(line[i]), PointCodec.yOf(Y0)), styles, m, group);
    }

    /**
     * Types 0, 2 and 4 (areaChart, lineChart and stockChart) draw lines down to the start point.
     * addTrendPoints, for types 2 and 4 only, joins the low and high points directly instead.
     */
    protected void addDataPoints(EdgeLayout h, ChartOptions m) throws Exception {
        if (chart.getType() != 0 && chart.getType() != 2 && chart.getType() != 4)
            return;
        addPoints(h, m, true);
    }

    protected void addTrendPoints(EdgeLayout h, ChartOptions m) throws Exception {
        if (chart.getType() != 2 && chart.getType() != 4)
            return;
        addPoints(h, m, false);
    }

    /**
     * For each point index, the min range's point is mapped against the min and the max value; an
     * index missing any of the three is skipped. With addLine, both mapped points get a line in
     * the slot-4 style to a spot at the min point's x and the start point's y. Otherwise one line
     * joins min to max in the slot-6 style, which hiLowLines fills.
     */
    private void addPoints(EdgeLayout h, ChartOptions m, boolean addLine) throws Exception {
        long Y0 = h.getStartPoint();
        SeriesStyle styles = addLine ? (SeriesStyle) chart.getStyles().get(4) : (SeriesStyle) chart.getStyles().get(6);
        for (int i = 0; i < chart.getPointCount(); i++) {
            DataPoint has = getMinRange().getPoints().get(i);
            DataPoint minPoint = getMinRange().getValues().get(i);
            DataPoint maxPoint = getMaxRange().getValues().get(i);
            if (has == null || minPoint == null || maxPoint == null)
                continue;

            long addEdges = h.mapValue(has.getValue(), minPoint.getValue());
            long line = h.mapValue(has.getValue(), maxPoint.getValue());
            if (addLine) {
                long other = PointCodec.pack(PointCodec.xOf(addEdges), PointCodec.yOf(Y0));
                addLine(addEdges, other, styles, m, m.getGroup());
                addLine(line, other, styles, m, m.getGroup());
            } else {
                addLine(addEdges, line, styles, m, m.getGroup());
            }
        }
    }

    private static void addLine(long from, long to, SeriesStyle styles, ChartOptions pt, Group group) throws Exception {
        Polyline shape = Polyline.create(from, to);
        shape.setStyle(ChartUtil.createStyle(styles, pt.getTheme().getPalette(), 0));
        group.add(shape);
    }

    /**
     * Returns one label per entry of cats, in order.
     */
    static String[] readCategoryLabels(LabelSeries def, DataItem cats) {
        String[] values = new String[cats.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = cats.getPoints().get(i).getLabel();
        return values;
    }

    void addListener(DataLabel2 builder) {
        if (builder != null)
            Lists.add(listeners, builder);
    }

    void addListeners(DataLabel2[] builders) {
        for (int i = 0; i < builders.length; i++)
            addListener(builders[i]);
    }

    /**
     * Created on the first request and reused for the writer's life.
     */
    protected ErrorBarBuilder getPlotState() {
        if (plotState == null)
            plotState = new ErrorBarBuilder(chart);
        return plotState;
    }

    /**
     * Builds both ranges in one pass, each with one points source and one values source in the
     * first item's formats. Every non-null point of every item is added to both ranges.
     */
    private void buildRanges() {
        DataItem keys = (DataItem) chart.getItems().get(0);

        minRange = new DataItem(chart);
        minRange.getPoints().add(new PointSource(keys.getPoints().getFormat(), false));
        minRange.getValues().add(new PointSource(keys.getValues().getFormat(), false));

        maxRange = new DataItem(chart);
        maxRange.getPoints().add(new PointSource(keys.getPoints().getFormat(), false));
        maxRange.getValues().add(new PointSource(keys.getValues().getFormat(), false));

        for (Iterator it = chart.getItems().iterator(); it.hasNext(); ) {
            DataItem srs = (DataItem) it.next();
            for (int i = 0; i < chart.getPointCount(); i++) {
                DataPoint has = srs.getPoints().get(i);
                if (has != null) {
                    minRange.getPoints().getEntries().add(has);
                    maxRange.getPoints().getEntries().add(has);
                }
                DataPoint value = srs.getValues().get(i);
                if (value == null)
                    continue;

                DataPoint maxEntry = maxRange.getValues().get(i);
                if (maxEntry == null || maxEntry.getValue() > value.getValue())
                    maxRange.getValues().getEntries().add(value);
                DataPoint minEntry = minRange.getValues().get(i);
                if (minEntry == null || minEntry.getValue() < value.getValue())
                    minRange.getValues().getEntries().add(value);
            }
        }

    }

    /**
     * getMinRange and getMaxRange share buildRanges, so the first call to either one fills both
     * ranges.
     */
    protected DataItem getMinRange() {
        if (minRange == null)
            buildRanges();
        return minRange;
    }

    protected DataItem getMaxRange() {
        if (maxRange == null)
            buildRanges();
        return maxRange;
    }

    /**
     * Only an axis-based series that is not percent stacked and whose primary axis is deleted and
     * not reversed is written in reverse.
     */
    private boolean needsReverse() {
        if (!chart.isAxisBased())
            return false;
        Axis axis = ((AxisSource) chart).primary();
        return axis.isDeleted() && !axis.isReversed() && !ChartUtil.isPercentStacked(chart);
    }

    /** The first series of the group: the one series of a pie. */
    protected DataItem getChart() {
        return (DataItem) chart.getItems().get(0);
    }

    protected ChartModel getLayoutContext() {
        return layoutContext;
    }
}
