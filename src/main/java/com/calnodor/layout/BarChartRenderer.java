/*
 * Lays out the bars for a BarChartModel and adds a label listener for each bar. layoutChildren
 * picks one of two passes. In the stacked pass (orientations 1 and 2), each series' bar at a point
 * starts where the previous series' bar ended. In the clustered pass, every bar starts at the
 * layout origin and the series sit side by side in slots. Both passes set barWidth first and then
 * build each bar's rectangle with barRect. Flat bars become styled polylines on the canvas.
 * Grouped bars go through a SegmentBuilder cached per series, are drawn as two end outlines joined
 * by paths inside a pushed group, and use the anchors and anchorCenter fields in the anchored
 * label modes.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ValueMap;

class BarChartRenderer extends SeriesWriter {

    /**
     * The cast throws ClassCastException unless the series is a BarChartModel; model is the same
     * object, typed for its bar settings.
     */
    public BarChartRenderer(LabelSeries series) {

        super(series);

        model = (BarChartModel) series;

    }

    @Override
    protected void layoutChildren(ChartContext context, ChartOptions options)

        throws Exception {

        // Orientations 1 and 2 stack; 0, 3 and any other value cluster. Either pass casts the
        // context to EdgeLayout.
        switch (model.getOrientation()) {

            case 1:

            case 2:

                layoutStacked((EdgeLayout) context, options);

                break;

            default:

                layoutClustered((EdgeLayout) context, options);

        }

        // Runs once per call after the bars are laid out, whichever pass ran.
        getPlotState().apply(context, options);

        TrendlineBuilder.render(model, context, options);

    }

    // Offset of bar i inside a group of width bars, shifted by the spacing percentage.
    static float computeOffset(float w, int width, int i, int spacing, boolean normal) {

        // When normal is true, slots run in reverse: w=10 and width=3 give 20, 10, 0 for i=0..2,
        // and false gives 0, 10, 20. The spacing term is zero for the middle slot and pulls the
        // outer ones toward it, so spacing 50 turns 0 and 20 into 5 and 15.
        return (normal ? w * width - w * (i + 1): w * i)

            + (normal ? +1 : -1) * w * (i - (width - 1) / 2f) * (spacing / 100f);

    }

    private void layoutClustered(EdgeLayout layout, ChartOptions options)

        throws Exception {

        // Grouped bars in orientation 3 share one slot; otherwise there is one slot per series, so
        // barWidth is the width of a single series' bar.
        barWidth = layout.spacing(

            model.isGrouped() && model.getOrientation() == 3 ? 1: model.getSeriesList().size(),

            model.getBarWidth(), model.getSpacing());

        // Every clustered bar starts at this same point; series differ only by their slot k.
        long origin = layout.getStartPoint();

        Rect bounds = layout.getBounds();

        for (int k = 0; k < model.getSeriesList().size(); k++) {

            DataItem series = (DataItem) model.getSeriesList().get(k);

            for (int m = 0; m < series.pointCount(); m++) {

                DataPoint lower = series.getLowerValues().get(m);

                DataPoint upper = series.getUpperValues().get(m);

                // Without both a lower and an upper value, end equals the start, giving a
                // zero-length bar that still gets a label listener.
                long end = lower != null && upper != null ?

                    layout.spanBetween(lower.getValue(), upper.getValue()): origin;

                if (model.isGrouped() ) {

                    addGroupedBar(model.getSeriesList().size(), k, m, origin, end, series, (RadialBarPlane) layout, options);

                } else {

                    addBar(model.getSeriesList().size(), k, m, origin, end, bounds, series, options);

                }

            }

        }

    }

    private void layoutStacked(EdgeLayout layout, ChartOptions options)

        throws Exception {

        // Grouped stacks use one slot and pass slot 0 below; flat stacks keep one slot per series.
        int width = model.isGrouped() ? 1: model.getSeriesList().size();

        barWidth = layout.spacing(width, model.getBarWidth(), model.getSpacing());

        // starts[m] is the running top of the stack at point m, so every series must have no more
        // points than getPointCount().
        long[] starts = initialAnchors(model, layout);

        Rect bounds = layout.getBounds();

        for (int k = 0; k < model.getSeriesList().size(); k++) {

            DataItem series = (DataItem) model.getSeriesList().get(k);

            for (int m = 0; m < series.pointCount(); m++) {

                DataPoint lower = series.getLowerValues().get(m);

                DataPoint upper = series.getUpperValues().get(m);

                // Without both values the bar is zero-length and the stack top stays put.
                long end = lower != null && upper != null ?

                    layout.spanBetween(lower.getValue(), upper.getValue()): starts[m];

                if (model.isGrouped() ) {

                    addGroupedBar(width, 0, m, starts[m], end, series, (RadialBarPlane) layout, options);

                } else {

                    addBar(width, k, m, starts[m], end, bounds, series, options);

                }

                // Moving the top here makes the next series begin where this one ended; if series
                // 0 ends at x=40 and series 1 at x=70, the second bar spans 40 to 70.
                starts[m] = end;

            }

        }

    }

    private static long[] initialAnchors(BarChartModel barModel, EdgeLayout layout)

        throws Exception {

        // One entry per model point, all set to the first axis scale origin mapped through
        // fitsWithin.
        long[] starts = new long[barModel.getPointCount()];

        long origin = layout.fitsWithin(barModel.getFirstAxis().getScale().getOrigin(), 0f);

        for (int k = 0; k < starts.length; k++) {

            starts[k] = origin;

        }

        return starts;

    }

    private void addBar(

        int width, int i, int j, long start, long end,

        Rect bounds, DataItem series, ChartOptions options) throws Exception {

        Rect bar = barRect(width, i, start, end);

        Polyline shape = Polyline.fromRect(bar);

        // The style comes from the series' bar style for point j, plus the palette and the series
        // key.
        ChartUtil.applyBarStyle(shape,

            series.getBarStyles().get(j), options.getStyles().getPalette(), series.getKey());

        options.getCanvas().add(shape);

        // The label region is the part of the bar inside the plot bounds; a bar wholly outside
        // falls back to its full rectangle so the label still has a region.
        Rect visible = Rect.intersect(bar, bounds);

        if (visible.isEmpty()) {

            visible = bar;

        }

        addListener(DataLabel2.create(getLayoutContext(),

            j, series, visible, start, end));

    }

    private void addGroupedBar(

        int width, int i, int j, long start, long end,

        DataItem series, RadialBarPlane plane, ChartOptions options) throws Exception {

        // With orientation 0, bars split the slot by series; in other orientations each bar fills
        // a single slot and the series index becomes its depth level.
        int count = isVertical() ? width: 1;

        int level = isVertical() ? 0: i;

        int slot = isVertical() ? i: 0;

        // The builder is cached per series key, so its level is fixed by the first bar built for
        // that series.
        SegmentBuilder segments = segmentFor(plane, series, options, level);

        Rect bar = barRect(count, slot, start, end);

        // outer and inner are the builder's expanded and shrunk versions of the flat rectangle;
        // the end outlines span between them.
        Rect outer = segments.expandRect(bar);

        Rect inner = segments.shrinkRect(outer);

        // A bar is negative when its length runs backward: a negative width along x for standard
        // grouping, a negative height otherwise.
        boolean negative = isStandardGrouping() ? bar.width() < 0f: bar.height() < 0f;

        // Anchored positive bars append their group; absolute bars and negative non-vertical ones
        // insert it at index 0. The rest insert at j + (j+1)*slot, so point 2 goes to index 5 in
        // slot 1 and to index 2 in slot 0.
        if (isAnchored() && !negative) {

            options.push(new Group());

        } else if (isAbsolute() || (negative && !isVertical())) {

            options.pushAt(0, new Group());

        } else {

            options.pushAt(j + (j + 1) * slot, new Group());

        }

        // Anchors are computed once and reused, while the center is recomputed for every anchored
        // bar.
        if (isAnchored()) {

            computeAnchors(plane, segments);

            computeCenter(plane, segments);

        }

        // Modes 1, 2, 4 and 5 rescale the outlines with adjustRatios. Modes 1 to 3 draw through
        // drawEnds, and the rest through drawPolygons.
        switch (getLabelMode()) {

            case 1:

            case 2:

                placeCrossedReversed(outer, inner, segments, j, negative);

                break;

            case 3:

                placeCrossed(outer, inner, segments, j);

                break;

            case 4:

            case 5:

                placeReversed(outer, inner, segments, j, negative);

                break;

            default:

                placeStandard(outer, inner, segments, j);

                break;

        }

        // Every branch above pushes exactly one group, so this pop keeps the stack balanced.
        options.pop();

        // The label gets the outer rectangle and start and end as mapped by the segment builder.
        addListener(DataLabel2.create(getLayoutContext(),

            j, series, outer, segments.startPoint(start), segments.startPoint(end)));

    }

    private void placeStandard(Rect outer, Rect inner, SegmentBuilder segments, int j)

        throws Exception {

        Quadrilateral second = outlineB(inner, outer);

        Quadrilateral first = outlineA(inner, outer);

        drawPolygons(first, second, segments, j);

    }

    private void placeReversed(Rect outer, Rect inner, SegmentBuilder segments, int j, boolean negative)

        throws Exception {

        Quadrilateral first = outlineA(inner, outer);

        Quadrilateral second = outlineB(inner, outer);

        adjustRatios(j, negative, first, second);

        drawPolygons(first, second, segments, j);

    }

    private void placeCrossed(Rect outer, Rect inner, SegmentBuilder segments, int j)

        throws Exception {

        Quadrilateral first = outlineA(inner, outer);

        Quadrilateral second = outlineB(inner, outer);

        drawEnds(first, second, segments, j);

    }

    private void placeCrossedReversed(Rect outer, Rect inner, SegmentBuilder segments, int j, boolean negative)

        throws Exception {

        Quadrilateral first = outlineA(inner, outer);

        Quadrilateral second = outlineB(inner, outer);

        adjustRatios(j, negative, first, second);

        drawEnds(first, second, segments, j);

    }

    // Sets each outline's ratio as its position between the base and target points.
    private void adjustRatios(int j, boolean negative, Quadrilateral first, Quadrilateral second) {

        // Unanchored, the base is one outline (second, or first when the bar is negative) and the
        // target is the other, so the ratios come out as 0 and 1. Anchored, with base x=10 and
        // target x=50, an outline at x=30 gets 0.5.
        long target = isAnchored() ? anchors[j]: negative ? second.getValue(): first.getValue();

        long base = isAnchored() ? anchorCenter: negative ? first.getValue(): second.getValue();

        // Standard grouping measures along x, otherwise along y; a target with the same coordinate
        // as the base makes the divisor zero.
        float alpha1 = isStandardGrouping() ?

            (PointCodec.x(second.getValue()) - PointCodec.x(base)) / (PointCodec.x(target) - PointCodec.x(base)):

            (PointCodec.y(second.getValue()) - PointCodec.y(base)) / (PointCodec.y(target) - PointCodec.y(base));

        float alpha = isStandardGrouping() ?

            (PointCodec.x(first.getValue()) - PointCodec.x(base)) / (PointCodec.x(target) - PointCodec.x(base)):

            (PointCodec.y(first.getValue()) - PointCodec.y(base)) / (PointCodec.y(target) - PointCodec.y(base));

        second.setRatio(alpha1);

        first.setRatio(alpha);

    }

    /**
     * For standard grouping this is the right end, joining the outer right edge to the inner right
     * edge; otherwise it is the top end, from the inner top-left through the outer top edge to the
     * inner top-right.
     */
    private Quadrilateral outlineA(Rect inner, Rect outer) {

        return isStandardGrouping() ?

            new Quadrilateral(

                PointCodec.pack(outer.right(), outer.top()),

                PointCodec.pack(outer.right(), outer.bottom()),

                PointCodec.pack(inner.right(), inner.bottom()),

                PointCodec.pack(inner.right(), inner.top())) :

            new Quadrilateral(

                PointCodec.pack(inner.left(), inner.top()),

                PointCodec.pack(outer.left(), outer.top()),

                PointCodec.pack(outer.right(), outer.top()),

                PointCodec.pack(inner.right(), inner.top()));

    }

    private Quadrilateral outlineB(Rect inner, Rect outer) {

        // The mirror of outlineA: the left edge for standard grouping, the bottom edge otherwise.
        return isStandardGrouping() ?

            new Quadrilateral(

                PointCodec.pack(outer.left(), outer.top()),

                PointCodec.pack(outer.left(), outer.bottom()),

                PointCodec.pack(inner.left(), inner.bottom()),

                PointCodec.pack(inner.left(), inner.top())) :

            new Quadrilateral(

                PointCodec.pack(inner.left(), inner.bottom()),

                PointCodec.pack(outer.left(), outer.bottom()),

                PointCodec.pack(outer.right(), outer.bottom()),

                PointCodec.pack(inner.right(), inner.bottom()));

    }

    private void drawPolygons(Quadrilateral first, Quadrilateral second,

        SegmentBuilder segments, int j) throws Exception {

        // Each path joins two points of the first outline to the matching points of the second.
        long[] path = isStandardGrouping() ?

            new long[] { first.pointE(), first.pointB(),

            second.pointB(), second.pointE() } :

            new long[] { first.pointC(), first.pointB(),

            second.pointB(), second.pointC() };

        long[] otherPath = isStandardGrouping() ?

            new long[] { first.pointD(), first.pointC(),

            second.pointC(), second.pointD() } :

            new long[] { first.pointD(), first.pointE(),

            second.pointE(), second.pointD() };

        long[] basePath = isStandardGrouping() ?

            new long[] { first.pointC(), first.pointB(),

            second.pointB(), second.pointC() } :

            new long[] { first.pointD(), first.pointC(),

            second.pointC(), second.pointD() };

        // For standard grouping, this tests whether either outline's point B lies left of point E;
        // otherwise it tests whether B has a smaller y than C.
        boolean crossed = isStandardGrouping() ?

            (PointCodec.x(first.pointB()) < PointCodec.x(first.pointE())) ||

            (PointCodec.x(second.pointB()) < PointCodec.x(second.pointE())):

            (PointCodec.y(first.pointB()) < PointCodec.y(first.pointC())) ||

            (PointCodec.y(second.pointB()) < PointCodec.y(second.pointC()));

        boolean flipped = isStandardGrouping() ?

            (PointCodec.y(first.pointB()) > PointCodec.y(first.pointE())) ||

            (PointCodec.y(second.pointB()) > PointCodec.y(second.pointE())):

            (PointCodec.x(first.pointB()) < PointCodec.x(first.pointC())) ||

            (PointCodec.x(second.pointB()) < PointCodec.x(second.pointC()));

        // Paths are added in a fixed order: one outline's anchor (first when crossed, second
        // otherwise), then a side path chosen by flipped, then the base path.
        segments.addPath(crossed ? first.getAnchor(): second.getAnchor(),

            true, j, 50f);

        segments.addPath(flipped ? path: otherPath, false, j, 25f);

        segments.addPath(basePath, false, j, 100f);

    }

    private void drawEnds(Quadrilateral first, Quadrilateral second,

        SegmentBuilder segments, int j) throws Exception {

        Rect firstRect = first.getRect();

        Rect secondRect = second.getRect();

        segments.addSide(firstRect, secondRect, j, isStandardGrouping());

        boolean crossed = isStandardGrouping() ?

            (PointCodec.x(first.pointB()) < PointCodec.x(first.pointE())) ||

            (PointCodec.x(second.pointB()) < PointCodec.x(second.pointE())):

            (PointCodec.y(first.pointB()) < PointCodec.y(first.pointC())) ||

            (PointCodec.y(second.pointB()) < PointCodec.y(second.pointC()));

        // The cap goes on the first outline's rectangle when the points cross, on the second's
        // otherwise, after the side is added.
        segments.addCap(crossed ? firstRect: secondRect, j);

    }

    private Rect barRect(int width, int i, long start, long end) {

        // The first axis spacing ratio serves as computeOffset's normal flag, so that axis setting
        // reverses slot order.
        float offset = computeOffset(barWidth, width, i,

            model.getSpacing(), model.getFirstAxis().getSpacingRatio());

        float x0 = isStandardGrouping() ?

            PointCodec.x(start): PointCodec.x(end) - barWidth * width / 2f;

        // Slots are centred on end's cross coordinate: barWidth 10, width 3 and end y=100 give
        // y0=105, and offsets 0, 10 and 20 give tops 105, 95 and 85, covering 85 to 115.
        float y0 = isStandardGrouping() ?

            PointCodec.y(end) + barWidth * width / 2f - barWidth: PointCodec.y(start);

        float left = isStandardGrouping() ? x0: x0 + offset;

        float top = isStandardGrouping() ? y0 - offset: PointCodec.y(end);

        // The length runs from start to end along x (standard) or y (otherwise), so it is negative
        // when end lies before start; the cross size is one barWidth.
        float w = isStandardGrouping() ? PointCodec.x(end) - PointCodec.x(start): barWidth;

        float hgt = isStandardGrouping() ? barWidth: PointCodec.y(start) - PointCodec.y(end);

        return new Rect(left, top, w, hgt);

    }

    private void computeAnchors(ChartContext context, SegmentBuilder segments)

        throws Exception {

        // Anchors are computed only once per renderer; nothing in this class resets them, so later
        // layouts reuse them.
        if (anchors != null) {

            return;

        }

        float[] scales = ChartUtil.computeScales(model);

        anchors = new long[scales.length];

        // There is one anchor per scale entry, taken from the first series' lower values.
        DataItem series = (DataItem) model.getSeriesList().get(0);

        for (int k = 0; k < scales.length; k++) {

            DataPoint point = series.getLowerValues().get(k);

            // Orientation 1 places each anchor at unit scale; other orientations use that point's
            // computed scale.
            float scale = model.getOrientation() == 1 ?

                1f: scales[k];

            long start = segments.startPoint(context.scaleValue(point.getValue(), scale));

            long end = segments.endPoint(start);

            // The anchor is the midpoint of the segment: start (0,10) and end (20,30) give
            // (10,20).
            anchors[k] = PointCodec.pack((PointCodec.x(start) + PointCodec.x(end)) / 2f,

                (PointCodec.y(start) + PointCodec.y(end)) / 2f);

        }

    }

    private void computeCenter(ChartContext context, SegmentBuilder segments)

        throws Exception {

        // The same midpoint rule is applied at the plane's origin; adjustRatios uses the result as
        // its base.
        long start = segments.startPoint(context.getOrigin());

        long end = segments.endPoint(start);

        anchorCenter = PointCodec.pack((PointCodec.x(start) + PointCodec.x(end)) / 2f,

            (PointCodec.y(start) + PointCodec.y(end)) / 2f);

    }

    private SegmentBuilder segmentFor(RadialBarPlane plane, DataItem series,

        ChartOptions options, int level) {

        // The first builder created for a key fixes its plane, options, level and baseline for
        // later bars.
        SegmentBuilder segments = (SegmentBuilder) cache.get(series.getKey());

        if (segments == null) {

            segments = new SegmentBuilder(plane, series, options, level, getBaseline());

            cache.put(series.getKey(), segments);

        }

        return segments;

    }

    /**
     * The anchored orientations are exactly those that layoutChildren routes to the stacked pass.
     */
    private boolean isAnchored() {

        return model.getOrientation() == 1 ||

            model.getOrientation() == 2;

    }

    private boolean isVertical() {

        return model.getOrientation() == 0;

    }

    private boolean isAbsolute() {

        return model.getOrientation() == 3;

    }

    /**
     * Grouping mode 0 lays bars lengthwise along x; any other mode lays them along y.
     */
    private boolean isStandardGrouping() {

        return model.getGroupingMode() == 0;

    }

    private int getLabelMode() {

        return (Integer) model.getAttributes().get(16);

    }

    private int getBaseline() {

        return (Integer) model.getAttributes().get(10);

    }

    private BarChartModel model;

    /**
     * Set by each layout pass before any bar is built; barRect reads it as the width of one slot.
     */
    private float barWidth;

    /**
     * Maps series keys to SegmentBuilders and lives as long as the renderer.
     */
    private ValueMap cache = new ValueMap();

    /**
     * Holds one midpoint per point for the anchored label modes; it is null until the first
     * anchored grouped bar.
     */
    private long[] anchors;

    /**
     * Overwritten for each anchored grouped bar.
     */
    private long anchorCenter = 0l;

}
