/*
 * Lays out a chart's plot area into a drawing group. It first builds or reuses one plot layout per
 * axis pair and folds their margin extents into shared maxima, which it pushes back to every
 * layout. It then draws the plot border and renders each non-empty series through its layout.
 * Layouts are cached in layoutCache under the key from seriesKey, so series that share an axis
 * pair also share one layout and its state across the extent and render passes. The max* fields
 * carry the margins from applyExtents to getPlotBounds, so extents must be computed before the
 * border is drawn.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.Matrix;
import app.stream.Polyline;
import app.stream.Rect;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ChartLayouter {
    private ChartOptions context;
    private ChartGroup plotArea;
    private ChartArea chartGroups;
    /**
     * Chart area inside the canvas, from ChartUtil.computeDefaultBounds with the plot legend and
     * options. Every layout receives it, and layout() translates the drawing group to its origin.
     */
    private Rect bounds;
    private Rect canvasBounds;
    /**
     * Largest margin each side needs among all layouts. They start at 0 and only grow through
     * Math.max, so a negative extent never lowers them.
     */
    private float maxLeft, maxTop, maxRight, maxBottom;
    /**
     * Maps the Long from seriesKey to the ChartContext built for it. The map is a raw type, so
     * values are cast when read.
     */
    private HashMap layoutCache = new HashMap();

    ChartLayouter(ChartArea c, ChartOptions m, Rect canvasBounds) {
        this.chartGroups = c;
        this.plotArea = c.getPlotArea();
        this.canvasBounds = canvasBounds;
        this.bounds = ChartUtil.computeDefaultBounds(canvasBounds, plotArea.getLegend(), m);
        this.context = m;
    }

    /**
     * The group is added to context first so the later steps draw into it. applyExtents must run
     * before layoutTitle because the border rectangle reads the max* margins.
     */
    void layout() throws Exception {
        Group group = new Group();
        context.addGroup(group);

        applyExtents();
        layoutTitle();
        layoutEachSeries();

        group.setMatrix(new Matrix());
        group.getMatrix().translate(bounds.getX(), bounds.getY());

        context.flush();
    }

    private void layoutTitle() throws Exception {
        SeriesRenderer style = selectAxisStyle();
        Polyline shapeplotArea = Polyline.create(getPlotBounds());
        ChartUtil.applyTo(shapeplotArea, plotArea.getTextFormat(), null, style, 1);
        context.getGroup().add(shapeplotArea);
    }

    /**
     * A lone series of type 7, 8, 9 or 12 gets the theme's spec renderer.
     * ChartReader.chartTypeIndex gives these types to pieChart, pie3DChart, doughnutChart and
     * ofPieChart. Otherwise a chart with a legend gets the legend renderer, and any other chart
     * gets the default one. With two or more series the type test is skipped.
     */
    private SeriesRenderer selectAxisStyle() {
        if (plotArea.getSeries().size() == 1) {
            LabelSeries chartType = (LabelSeries) plotArea.getSeries().get(0);
            if (chartType.getType() == 7 || chartType.getType() == 8 ||
                    chartType.getType() == 9 || chartType.getType() == 12) {
                return context.getTheme().getSpecRenderer();
            }
        }
        if (chartGroups.getLegend() != null)
            return context.getTheme().getLegendRenderer();
        return context.getTheme().getDefaultRenderer();
    }

    /**
     * Every series gets its layout before any bounds are applied, so the maxima cover all layouts.
     * Empty series are skipped and get no layout here.
     */
    private void applyExtents() throws Exception {
        plotArea.layoutSeries(bounds, context);
        for (Iterator it = plotArea.getSeries().iterator(); it.hasNext(); ) {
            LabelSeries def = (LabelSeries) it.next();
            if (def.getItems().size() == 0)
                continue;
            updateExtents(getOrCreateLayout(def));
        }

        // Second pass: every cached layout gets the same four margins.
        for (Iterator it = layoutCache.entrySet().iterator(); it.hasNext(); ) {
            ChartContext layout = (ChartContext) ((Map.Entry) it.next()).getValue();
            layout.applyBounds(maxLeft, maxTop, maxRight, maxBottom);
        }
    }

    private void updateExtents(ChartContext layout) {
        maxLeft = Math.max(maxLeft, layout.getLeftExtent());
        maxTop = Math.max(maxTop, layout.getTopExtent());
        maxRight = Math.max(maxRight, layout.getRightExtent());
        maxBottom = Math.max(maxBottom, layout.getBottomExtent());
    }

    /**
     * The first series seen for a key decides the layout class, and later series with that key
     * reuse it even if their type differs. Example: if a radar series (type 5) is cached first
     * under key K, any later series keyed K uses that RadarPlane.
     */
    private ChartContext getOrCreateLayout(LabelSeries def) throws Exception {
        Long key = seriesKey(def);
        ChartContext layout = (ChartContext) layoutCache.get(key);
        if (layout != null)
            return layout;

        switch (def.getType()) {
            case 5:
                layout = new RadarPlane((AxisSource) def, context, bounds, isZeroIndexed());
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                layout = new BoundedPlane(chartGroups, context, bounds, canvasBounds.getRadius(), isZeroIndexed());
                break;
            case 13:
            case 14:
                layout = new SeriesAxisLayout(chartGroups, (ChartRenderContext) def, context, bounds, isZeroIndexed());
                break;
            default:
                // Types not listed in the cases above fall here. Radial series get a
                // RadialBarPlane and all others get an EdgeLayout.
                if (def.isRadial()) {
                    layout = new RadialBarPlane(chartGroups, (ChartRenderContext) def, context, bounds, isZeroIndexed());
                } else {
                    layout = new EdgeLayout(chartGroups, (AxisSource) def, context, bounds, isZeroIndexed());
                }
                break;
        }
        layoutCache.put(key, layout);
        return layout;
    }

    /**
     * Packs the primary axis id into the high 32 bits and adds the secondary id. Example: primary
     * 3 and secondary 5 give 3 × 2^32 + 5 = 12884901893. Series that are not axis-based all get 0
     * and so share one layout.
     */
    private static long seriesKey(LabelSeries def) {
        if (!def.isAxisBased())
            return 0L;
        AxisSource so = (AxisSource) def;
        return ((long) so.primary().getId() << 32) + so.secondary().getId();
    }

    private void layoutEachSeries() throws Exception {
        for (Iterator it = plotArea.getSeries().iterator(); it.hasNext(); )
            layoutOne((LabelSeries) it.next());
    }

    /**
     * Uses the same empty test as applyExtents, so only series that got a layout there are
     * rendered. Per series it resets and prepares the layout, then opens a group with the bounds
     * outline when the bounds are non-empty. It renders and flushes, places labels only after the
     * flush, and then finishes the layout.
     */
    private void layoutOne(LabelSeries def) throws Exception {
        if (def.getItems().size() == 0)
            return;

        ChartContext layout = getOrCreateLayout(def);
        layout.reset();
        layout.prepare();

        Group g = new Group();
        if (!layout.getBounds().isEmpty())
            g.add(Polyline.create(layout.getBounds()));
        context.addGroup(g);

        def.render(layout, context);

        context.flush();
        def.placeLabels(context);

        layout.finish();
    }

    /**
     * With a legend, the border covers the whole bounds from 0,0, because the group is already
     * translated by the bounds origin.
     */
    Rect getPlotBounds() {
        if (chartGroups.getLegend() != null)
            return new Rect(0, 0, bounds.getWidth(), bounds.getHeight());
        return new Rect(maxLeft, maxRight, getRemainingWidth(), getRemainingHeight());
    }

    private float getRemainingWidth() {
        return bounds.getWidth() - (maxLeft + maxTop);
    }

    private float getRemainingHeight() {
        return bounds.getHeight() - (maxBottom + maxRight);
    }

    /**
     * True only when the plot legend exists and its position is 0. The result is passed to every
     * layout constructor.
     */
    private boolean isZeroIndexed() {
        return plotArea.getLegend() != null && plotArea.getLegend().getPosition() == 0;
    }
}
