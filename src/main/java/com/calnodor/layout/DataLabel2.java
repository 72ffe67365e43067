/*
 * Builds, positions and draws data labels for chart points, markers and arc segments. Every
 * factory funnels into build, which picks the label's LabelSpec, lays out its text and optional
 * connector into one Group, moves that group so its measured bounds start at the origin, and then
 * applies a kind-specific placement through positionFor. Placement concatenates matrices onto the
 * group's transform and maps bounds through the same matrix, so bounds stays in step with what
 * will be drawn. After construction, callers use place to clamp the label into the canvas and
 * attach it to the chart's label group, and placeNearPoint to draw a leader line.
 */
package com.calnodor.layout;

import app.stream.ArcPlacer;
import app.stream.Drawable;
import app.stream.DistanceUtil;
import app.stream.Group;
import app.stream.MathUtil;
import app.stream.Matrix;
import app.stream.Measurer;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;

/**
 * A single data label in the labeling engine.
 */
class DataLabel2
{
    private LabelSpec spec;
    private Group group;
    private ChartModel model;
    /**
     * Mapped through every matrix concatenated onto the group's transform; clampToChart treats it
     * as relative to the plot area and shifts it by the plot-area origin before comparing it with
     * the canvas.
     */
    private Rect bounds; // label bounds
    /**
     * The point-value rect handed to the factory: createAll passes Rect.EMPTY, and createForArc
     * passes the rect after its optional yOffset shift. Placement methods take centers, edges and
     * the sign of the width or height from it.
     */
    private Rect anchor; // data point bounds
    /**
     * Packed coordinates read back with PointCodec.getX/getY. createForArc stores the arc-derived
     * label anchor here and the arc's edge point in endPoint; the other factories store the
     * location they were given.
     */
    private long startPoint;
    private long endPoint;
    private double startAngle;
    private double sweepAngle;
    /**
     * NaN marks the value as not yet computed; getRadius fills it on first use and reuses it
     * afterwards.
     */
    private double radius = Double.NaN;
    // boolean fields
    private boolean adjusted; // forces a leader line to be drawn
    /**
     * Set only by fallbackPosition when CollisionChecker.findPosition reports no position; exposed
     * through isOverflowed.
     */
    private boolean overflowed;

    /** creates new label with the given bounds. */
    private DataLabel2(ChartModel model, LabelSpec spec, Group group, Rect bounds,
                      Rect anchor, long startPoint, long endPoint, double startAngle, double sweepAngle)
    {
        this.spec = spec;
        this.group = group;
        this.bounds = bounds;
        this.model = model;
        this.anchor = anchor;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    /** clamps the label into the chart and adds it to the main labeling group. */
    void place()
    {
        // Clamping first means the group is attached with its final, in-canvas transform.
        clampToChart();
        addToGroup(getChart().getLabelGroup());
    }

    /** adds this label to the main labeling group. */
    void addToGroup(Group mainGroup)
    {
        if(((group) != null) && (mainGroup != null))
            mainGroup.add(group);
    }

    /** clamps bounds of this label into the chart-area bounds. */
    void clampToChart()
    {
        // The bounds are shifted by the plot-area origin before they are compared with a canvas
        // that starts at (0, 0) and spans the chart size.
        Matrix testMatrix = new Matrix();
        testMatrix.translate(model.getPlotArea().getX(), model.getPlotArea().getY());
        Rect scaledBounds = testMatrix.transform(bounds);

        Rect canvas = new Rect(0L, getChart().getSize());
        float dx1 = scaledBounds.getLeft() - canvas.getLeft();
        float dy1 = scaledBounds.getRight() - canvas.getRight();
        float dx2 = scaledBounds.getTop() - canvas.getTop();
        float dy2 = scaledBounds.getBottom() - canvas.getBottom();

        // All four overshoots are measured once, before any move: a left edge at -5 gives
        // translate(5, 0), and a right edge 8 past the canvas gives translate(-8, 0). If both
        // happen, both shifts are applied.
        if(dx1 < 0)
            translate(-dx1, 0);
        if(dy1 > 0)
            translate(-dy1, 0);
        if(dx2 < 0)
            translate(0, -dx2);
        if(dy2 > 0)
            translate(0, -dy2);
    }

    /**
     * returns the matrix that places the label at the given point on the given side
     * (0 centered, 1 left, 2 right, 3 above, 4 below).
     */
    Matrix computeOffset(long leftTop, int side)
    {
        // The first translation puts the label's top-left on the point; each side then shifts
        // relative to it using the label's current width and height.
        Matrix result = new Matrix();
        result.translate(PointCodec.getX(leftTop), PointCodec.getY(leftTop));
        switch(side)
        {
            case 0: result.translate(-bounds.getWidth() / 2, -bounds.getHeight() / 2);
                      break;
            case 1: result.translate(-(bounds.getWidth() + getOffset()), -bounds.getHeight() / 2);
                      break;
            // Example: a 40×20 label with fontSize 10 gives getOffset 15, so side 2 moves by (15,
            // -10). The left edge sits 15 to the right of the point and the label is vertically
            // centered on it.
            case 2: result.translate(getOffset(), -bounds.getHeight() / 2);
                      break;
            case 3: result.translate(-bounds.getWidth() / 2, -(bounds.getHeight() + getOffset()));
                      break;
            case 4: result.translate(-bounds.getWidth() / 2, getOffset());
                      break;
        }
        // A side outside 0 to 4 adds no shift, leaving the label's top-left on the point.
        return result;
    }

    /** moves the label by (dx, dy). */
    void translate(float dx, float dy)
    {
        Matrix translation = new Matrix();
        translation.translate(dx, dy);
        transformBy(translation);
    }

    /** applies the given transform to the label and its bounds. */
    void transformBy(Matrix transform)
    {
        if(((group) != null))
        {
            // A missing transform is replaced by identity so that the concatenation has something
            // to extend; with no group, neither the transform nor bounds changes.
            if(group.getTransform() == null)
                group.setTransform(new Matrix());
            group.getTransform().concatenate(transform);
            // Bounds is mapped by the same matrix so that later clamping and placement measure the
            // moved label.
            bounds = transform.transform(bounds);
        }
    }

    /** creates new label for a simple data point. */
    static DataLabel2 create(ChartModel model, int pointIndex, DataItem series, Rect pointValueRect, long location,
                           long endPointLoc) throws Exception
    {
        // No angles are passed, so getRadius later derives the radius from a start and sweep of
        // zero.
        return build(model, series, pointIndex, pointValueRect, location, endPointLoc, 0, 0);
    }

    /** creates new label centered on a marker. */
    static DataLabel2 createFromMarker(ChartModel model, int pointIndex, DataItem series, MarkerSpec marker)
                                   throws Exception
    {
        // The anchor is a square of the marker size centered on the marker location: location (50,
        // 30) and size 8 give (46, 26, 8, 8). The location is both the start point and the end
        // point.
        Rect bounds = new Rect(PointCodec.getX(marker.getLocation()) - marker.getSize() / 2,
                            PointCodec.getY(marker.getLocation()) - marker.getSize() / 2,
                            marker.getSize(), marker.getSize());
        return build(model, series, pointIndex, bounds, marker.getLocation(), marker.getLocation(), 0, 0);
    }

    /** creates a label for an arc segment. */
    static DataLabel2 createForArc(ChartModel model, int pointIndex, DataItem series, Rect pointValueRect,
                                 Rect plotAreaBounds, float yOffset,
                                 double startAngle, double sweepAngle)
                                 throws Exception
    {
        // The middle of the slice, wrapped by normalizeDegrees: start 30 and sweep 60 give 60.
        double middleAngle = MathUtil.normalizeDegrees(startAngle + sweepAngle / 2);

        // adjust point-value rect to provide starting centering.
        if((middleAngle > 0 && middleAngle < 180) && !MathUtil.isZero(yOffset))
        {
            // Only middle angles strictly between 0 and 180 with a nonzero yOffset move the rect
            // down by yOffset.
            Matrix translator = new Matrix();
            translator.translate(0, yOffset);
            pointValueRect = translator.transform(pointValueRect);
        }

        // ArcPlacer is given half the sweep; its center becomes the default label anchor and its
        // edge point becomes the end point.
        ArcPlacer arc = new ArcPlacer(pointValueRect, startAngle, sweepAngle / 2);
        long labelAnchor = arc.getCenter();
        long endPoint = arc.getEdgePoint();

        if(!plotAreaBounds.isEmpty())
        {
            // A non-empty plot area replaces the anchor with the edge point of the same half-sweep
            // arc on the plot-area bounds.
            ArcPlacer facet = new ArcPlacer(plotAreaBounds, startAngle, sweepAngle / 2);
            labelAnchor = facet.getEdgePoint();
        }

        // The anchor rect is adjusted for the middle angle through LabelMath.adjustForAngle, and
        // both angles are kept for getRadius.
        return build(model, series, pointIndex, LabelMath.adjustForAngle(pointValueRect, middleAngle),
                labelAnchor, endPoint, startAngle, sweepAngle);
    }

    /** creates labels for series of simple data points. */
    static DataLabel2[] createAll(ChartModel model, DataItem series,
                                long[] locations) throws Exception
    {
        // The result has one slot per location, and locations is indexed by the count of kept
        // points, not by the point index. Locations must therefore hold one entry per point whose
        // X and Y values are both present, in order. Trailing slots stay null when fewer points
        // qualify, and a slot is null where build returns null.
        DataLabel2[] results = new DataLabel2[locations.length];
        int index = 0;

        for(int i = 0; i < series.getPointCount(); i++)
        {
            DataPoint value = series.getXValues().get(i);
            DataPoint value2 = series.getYValues().get(i);
            // skip points without values
            if((value != null) && (value2 != null))
            {
                // Rect.EMPTY gives these labels no anchor rect, and the same location is both the
                // start point and the end point.
                results[index] = build(model, series, i, Rect.EMPTY,
                                    locations[index], locations[index],
                                    0, 0);
                index++;
            }
        }

        return results;
    }

    // factory method
    private static DataLabel2 build(ChartModel model, DataItem series, int pointIndex,
                                  Rect pointValueRect, long location, long endPointLoc,
                                  double startAngle, double sweepAngle) throws Exception
    {
        // A missing, deleted or hidden spec yields null instead of a label, so every factory can
        // return null.
        LabelSpec spec = findLabelSpec(model.getSeries(), series, pointIndex, model.getOptions());
        if((spec == null) || spec.isDeleted() || !spec.isVisible())
            return null;

        // The group gets an identity transform up front because moveTo concatenates onto it
        // without a null check.
        Group group = new Group();
        group.setTransform(new Matrix());

        // build the data label itself
        LabelLayout layout = layoutFor(spec, model.getOptions());
        group.add(layout.getGroup());

        Measurer measurer = new Measurer();
        // These are the bounds of the text alone; their Y is reused to align the connector.
        Rect labelBounds = measurer.measure(layout.getGroup());

        // group connection line if needed.
        if(spec.hasConnector())
        {
            Group connector = buildConnector(model.getSeries(), series, pointIndex, model.getOptions());
            Rect connectorBounds = measurer.measure(connector);
            // The text moves right past the connector's right edge plus one font size: a connector
            // right edge of 24 with fontSize 10 moves it by 34.
            layout.getGroup().getTransform().translate(connectorBounds.getRight() + model.getOptions().getTextStyle().fontSize, 0);
            group.add(connector);
            connector.setTransform(new Matrix());
            // The connector moves down by the text's top Y plus the text height minus the
            // connector height: Y 0, text height 14 and connector height 10 give 4.
            connector.getTransform().translate(0, labelBounds.getY() + (layout.getTextBounds().getHeight() - connectorBounds.getHeight()));
            labelBounds = measurer.measure(group); // recompute bounds after adding connector
        }

        DataLabel2 result = new DataLabel2(model, spec, group, labelBounds,
                pointValueRect, location, endPointLoc, startAngle, sweepAngle);
        // Moving the measured bounds to the origin lets computeOffset treat the label's top-left
        // as (0, 0) when placing it against a point. positionFor then adds any manual offset and
        // the kind-specific placement.
        result.translate(-labelBounds.getX(), -labelBounds.getY());
        result.positionFor(model.getSeries());
        return result;
    }

    private static LabelSpec findLabelSpec(LabelSeries series, DataItem item, int pointIndex,
                                         ChartOptions model) 
    {
        // single label precedence trumps series label precedence
        LabelSpec spec = null;
        // Four levels are checked in order and the first hit wins: the item's label for this
        // point, the item's defaults, the series' label for this point, then the series' defaults.
        if((item.getLabels().get(pointIndex)) != null) // single
            spec = item.getLabels().get(pointIndex);
        else if(item.getLabels().getDefaults().size() > 0) // series-wide
        {
            // Defaults are wrapped in a new spec built with the item's context and tagged with
            // this point index, so each call produces a separate instance.
            spec = new LabelSpec(item.getLabels().getDefaults(), item.getContext());
            spec.setPointIndex(pointIndex);
        }
        else if(series.getLabels().get(pointIndex) != null)
            spec = series.getLabels().get(pointIndex);
        else if(series.getLabels().getDefaults().size() > 0)
        {
            spec = new LabelSpec(series.getLabels().getDefaults(), item.getContext());
            spec.setPointIndex(pointIndex);
        }

        // drop labels whose style can't be found
        if(spec != null)
        {
            // A spec whose style id is not found among the item's styles is discarded, even if it
            // came from a higher-precedence level; lower levels are not tried again.
            if(item.getStyles().find(spec.getStyleId()) == null)
                spec = null;
            else
                spec.bind(item);
        }

        return spec;
    }

    private static LabelLayout layoutFor(LabelSpec spec, ChartOptions chartOptions) throws Exception
    {
        return LabelLayout.create(spec.getText(), spec.getTextFormat(), spec.getNumberFormat(),
                chartOptions.getTextStyle().getFont().getName(),
                chartOptions.getTextStyle().getFont().getStyle(),
                chartOptions.getRenderContext(), chartOptions, chartOptions.getTextStyle().getColor(),
                true);
    }

    private static Group buildConnector(LabelSeries series, DataItem dataItem, int pointIndex,
                                      ChartOptions chartOptions) throws Exception
    {
        Bounds2 containerBounds = null;
        // Per-point format bounds are used only when the plot has exactly one group and one
        // series; otherwise the item's own format bounds are used.
        if(((series.getPlot().getGroups().size()) == 1) && (series.getSeriesList().size() == 1))
            containerBounds = dataItem.getPointFormats().get(pointIndex);
        else
            containerBounds = dataItem.getFormat();

        // With fontSize 10 the arrow square is 12 by 12, and kinds 2, 3, 5 and 6 get offsets of 36
        // and 18.
        float arrowSize = chartOptions.getTextStyle().fontSize * 1.2f;
        Rect arrowBounds = new Rect(0, 0, arrowSize, arrowSize);

        // Kinds not listed here, including 0, 1, 10 and 11, fall through to buildDefault. Kind 15
        // reads property 18 as a Boolean.
        switch(series.kind())
        {
            case 2:
            case 3:
            case 5:
            case 6:
                return LabelBuilder.buildWithOffsets(true, true, dataItem.getMarker(),
                        containerBounds, 0, PointCodec.pack(arrowSize * 3, 0),
                                            PointCodec.pack(arrowSize * 1.5f, 0), chartOptions);
            case 4:
                return LabelBuilder.buildAt(pointIndex, containerBounds, 0, chartOptions);
            case 7:
            case 8:
            case 9:
            case 12:
                return LabelBuilder.buildInRect(pointIndex, containerBounds, arrowBounds, chartOptions);
            case 15:
                return LabelBuilder.buildInRectWithFlag(pointIndex, ((Boolean) series.getProperties().get(18)),
                                                containerBounds, arrowBounds, chartOptions);
            default:
                return LabelBuilder.buildDefault(dataItem.getMarker(),
                    containerBounds, arrowBounds, chartOptions);
        }
    }

    /** repositions this label based on the given chart kind. */
    private void positionFor(LabelSeries series) throws Exception
    {
        // handle explicit offset
        if(((spec.getManualOffset()) != null))
        {
            // A manual offset is resolved against the full canvas and applied first. The placement
            // below is concatenated on top of it, so the two shifts add up.
            Rect explicitOffset = ChartUtil.resolveOffset(new Rect(0L, getChart().getSize()),
                                          spec.getManualOffset(), getChart());
            translate(explicitOffset.getX(), explicitOffset.getY());
        }

        // Kinds with no case here, such as 13 or 14, get no placement, so the label keeps its
        // top-left at the origin apart from any manual offset.
        switch(series.kind())
        {
            case 0:
            case 1:
                placeAtSide(3);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                placeAtSide(8);
                break;

            case 7:
            case 8:
            case 9:
            case 12:
                placeAutomatic(series);
                break;

            case 10:
            case 11:
                // Kinds 10 and 11 require the series to be a BarChartModel; otherwise this cast
                // throws ClassCastException.
                placeConnected((BarChartModel) series);
                break;

            case 15:
                placeAtCorner();
                break;

        }
    }

    private void placeAtSide(int defaultSide)
    {
        // Position 0 means unset and takes the caller's default. Kinds 0 and 1 pass 3, which
        // centers the label, and kinds 2 to 6 pass 8, which reaches the default case.
        int finalSide = spec.getPosition();
        if(spec.getPosition() == 0)
            finalSide = defaultSide;

        // Position codes map to computeOffset sides, always relative to startPoint: 1 below, 3
        // centered, 6 left, 9 above, and any other code to the right.
        switch(finalSide)
        {
            case 1:
                moveTo(startPoint, 4);
                break;

            case 3:
                moveTo(startPoint, 0);
                break;

            case 6:
                moveTo(startPoint, 1);
                break;

            case 9:
                moveTo(startPoint, 3);
                break;

            default:
                moveTo(startPoint, 2);
                break;
        }
    }

    private void placeConnected(BarChartModel barChart) {
        // Orientation 1 is treated as horizontal, and grouping modes 1 and 2 are treated as
        // stacked.
        boolean horizontal = (barChart.getOrientation() == 1);
        boolean stacked = (barChart.getGroupingMode() == 1) || (barChart.getGroupingMode() == 2);
        long finalLocation = 0;
        int finalSide = 0;

        // Position 3 centers the label on the bar. Positions 4 and 5 take one coordinate from
        // startPoint or endPoint and the other from the bar's center. Any other position uses
        // endPoint for unstacked bars and the center for stacked ones.
        switch(spec.getPosition())
        {
            case 3:
                finalLocation = PointCodec.pack(
                    anchor.getX() + anchor.getWidth() / 2,
                    anchor.getY() + anchor.getHeight() / 2);
                finalSide = 0;
                break;

            case 4:
                finalLocation = PointCodec.pack(horizontal ? (anchor.getX() + anchor.getWidth() / 2) : PointCodec.getX(startPoint),
                    horizontal ? PointCodec.getY(startPoint) : (anchor.getY() + anchor.getHeight() / 2));
                finalSide = (horizontal ? 3 : 2);
                // flipSide swaps the side when the bar's extent along the checked axis is
                // negative: side 3 on a horizontal bar with negative height becomes 4.
                finalSide = flipSide(anchor, horizontal, finalSide);
                break;

            case 5:
                finalLocation = PointCodec.pack(horizontal ? (anchor.getX() + anchor.getWidth() / 2) : PointCodec.getX(endPoint),
                    horizontal ? PointCodec.getY(endPoint) : (anchor.getY() + anchor.getHeight() / 2));
                finalSide = (horizontal ? 4 : 1);
                finalSide = flipSide(anchor, horizontal, finalSide);
                break;

            default:
                if(!stacked)
                {
                    finalLocation = PointCodec.pack(horizontal ? (anchor.getX() + anchor.getWidth() / 2) : PointCodec.getX(endPoint),
                    horizontal ? PointCodec.getY(endPoint) : (anchor.getY() + anchor.getHeight() / 2));
                    finalSide = (horizontal ? 3 : 2);
                    finalSide = flipSide(anchor, horizontal, finalSide);
                }
                else
                {
                    finalLocation = PointCodec.pack(
                        anchor.getX() + anchor.getWidth() / 2,
                        anchor.getY() + anchor.getHeight() / 2);
                    finalSide = 0;
                }
                break;
        }

        // for non-stacked bars, move the label to the bar's far edge if there's not enough space
        if(!stacked)
        {
            if(horizontal)
            {
                // For unstacked bars, if the label height does not fit between the location and
                // the bar's bottom edge (or its left edge for vertical bars), the label moves onto
                // that edge. Example: bottom 100, location Y 90 and label height 14 give 10 < 14,
                // so Y becomes 100, with side 3 for a non-negative height.
                if((Math.abs(anchor.getBottom() - PointCodec.getY(finalLocation))) < bounds.getHeight())
                {
                    finalLocation = PointCodec.pack(
                        PointCodec.getX(finalLocation),
                        anchor.getBottom());
                    finalSide = (anchor.getHeight() >= 0) ? 3 : 4;
                }
            }
            else
            {
                // The vertical case also compares against the label height, and it picks side 2
                // for a non-negative width and 1 otherwise.
                if((Math.abs(anchor.getLeft() - PointCodec.getX(finalLocation))) < bounds.getHeight())
                {
                    finalLocation = PointCodec.pack(
                        anchor.getLeft(),
                        PointCodec.getY(finalLocation));
                    finalSide = (anchor.getWidth() >= 0) ? 2 : 1;
                }
            }
        }

        moveTo(finalLocation, finalSide);
    }

    /**
     * Flip label positions if labels are overlapping anchor bars on the negative
     * X axis or Y axis
     */
    private static int flipSide(Rect anchor, boolean horizontal, int finalSide)
    {
        int realSide = finalSide;
        // Only negative extents flip: 1 and 2 swap, 3 and 4 swap, and 0 or any other side is
        // returned unchanged. A height or width of zero does not flip.
        if((horizontal && (anchor.getHeight() < 0)) || (!horizontal && (anchor.getWidth() < 0)))
        {
            switch(finalSide)
            {
                case 1:
                    realSide = 2;
                    break;

                case 2:
                    realSide = 1;
                    break;

                case 3:
                    realSide = 4;
                    break;

                case 4:
                    realSide = 3;
                    break;

            }
        }

        return realSide;
    }

    private void placeAtCorner()
    {
        long finalLocation = 0;
        int finalSide = 0;

        // Position 9 puts the label above the anchor's top-center, 6 left of its left-middle, 8
        // right of its right-middle, and 1 below its bottom-center. Any other code centers it on
        // the anchor.
        switch(spec.getPosition())
        {
            case 9:
                finalLocation = PointCodec.pack(
                    anchor.getX() + anchor.getWidth() / 2,
                    anchor.getY());
                finalSide = 3;
                break;

            case 6:
                finalLocation = PointCodec.pack(anchor.getX(),
                    anchor.getY() + anchor.getHeight() / 2);
                finalSide = 1;
                break;

            case 8:
                finalLocation = PointCodec.pack(anchor.getRight(),
                    anchor.getY() + anchor.getHeight() / 2);
                finalSide = 2;
                break;

            case 1:
                finalLocation = PointCodec.pack(anchor.getX() + anchor.getWidth() / 2,
                                          anchor.getBottom());
                finalSide = 4;
                break;

            default:
                finalLocation = PointCodec.pack(
                    anchor.getX() + anchor.getWidth() / 2,
                    anchor.getY() + anchor.getHeight() / 2);
                finalSide = 0;
                break;
        }

        moveTo(finalLocation, finalSide);
    }

    /** picks the label location from the label position setting. */
    private void placeAutomatic(LabelSeries series) throws Exception
    {
        long point = 0;
        // Kind 9 always uses the midpoint of the start and end points, whatever the position
        // setting.
        boolean areaChart = (series.kind() == 9);

        // compute label placement
        if(spec.getManualOffset() == null)
        {
            // Positions 3, 5 and 7 pick the start/end midpoint, a point inside the anchor, or a
            // point outside it. Any other value logs a warning and falls back to CollisionChecker.
            int finalPosition = areaChart ? 3 : spec.getPosition();
            switch(finalPosition)
            {
                case 3:
                    point = midpointOfArc();
                    break;
                case 5:
                    point = innerCenter();
                    break;
                case 7:
                    point = outsideAnchor();
                    break;
                default:
                    getChart().getContext().getLog()
                            .log(2, 2,
                            "Best Fit position of data labels is not fully supported, labels might be rendered on incorrect positions.");
                    point = fallbackPosition();
                    break;
            }
        }
        else
        {
            // With a manual offset the position setting is ignored and non-area kinds use the
            // outside point; positionFor has already applied the offset itself.
            point = areaChart ? midpointOfArc() : outsideAnchor();
        }

        // Side 0 centers the label on the chosen point.
        moveTo(point, 0);
    }

    /** draws a leader line for labels with an explicit offset or that were adjusted. */
    void placeNearPoint(long targetPoint) throws Exception
    {
        // A line is drawn only for an adjusted label, or for one that has a manual offset and
        // leader lines enabled; any other label returns here.
        if(((spec.getManualOffset() == null) || !spec.showsLeaderLines()) && !isAdjusted())
            return;

        // the line runs from the anchor to the nearer side of the label.
        clampToChart();
        // Clamping first makes the line end at the label's final position. The edge point of the
        // ray cast from the anchor at getRadius is the line's origin.
        ArcPlacer ray = new ArcPlacer(anchor, 0.0, getRadius());
        long origin = ray.getEdgePoint();
        // The horizontal part of the line runs at the label's top plus the text format's line
        // offset.
        float lineY = bounds.getTop() + ChartUtil.getLineOffset(spec.getTextFormat(), getChart(), false);
        float halfGap = getChart().getTextStyle().fontSize / 2;
        // The candidate ends sit half a font size outside each side of the label: with fontSize 10
        // and a left edge of 100, topLeft has X 95.
        long topLeft = PointCodec.pack(bounds.getLeft() - halfGap, lineY);
        long topRight = PointCodec.pack(bounds.getRight() + halfGap, lineY);
        boolean onLeft = DistanceUtil.distance(origin, topLeft) < DistanceUtil.distance(origin, topRight);
        float edgeX = onLeft ? PointCodec.getX(topLeft) : PointCodec.getX(topRight);
        // Continuing that example on the left side, outer is at X 90 and inner at X 100, the
        // label's edge, which gives an elbow one font size wide.
        long outer = PointCodec.pack(edgeX + (onLeft ? -halfGap : halfGap),
                    PointCodec.getY(topLeft));
        long inner = PointCodec.pack(edgeX + (onLeft ? halfGap : -halfGap),
                                PointCodec.getY(topLeft));

        // If the angle at outer between origin and inner is under 90 degrees, a straight two-point
        // line is drawn to whichever of the label's top-center or bottom-center is nearer, instead
        // of the three-point elbow.
        if(isAcuteAngle(origin, outer, inner))
        {
            inner = PointCodec.pack(bounds.getLeft() + (bounds.getWidth() / 2), bounds.getTop());
            long bottomCenter = PointCodec.pack(bounds.getLeft() + (bounds.getWidth() / 2), bounds.getBottom());
            inner = (DistanceUtil.distance(origin, inner) > DistanceUtil.distance(origin, bottomCenter)) ? bottomCenter : inner;

            drawConnector(ray, new long[] { origin, inner });
        }
        else
            drawConnector(ray, new long[] { origin, outer, inner });
    }

    private void drawConnector(ArcPlacer ray, long... vertices) throws Exception
    {
        // Fewer than two vertices cannot form a segment.
        if(vertices.length < 2)
            return;
        // When angleBetween the ray and the first segment exceeds 90 degrees, no line is drawn at
        // all.
        if(angleBetween(ray, vertices[0], vertices[1]) > 90)
            return;

        Polyline line = Polyline.create(vertices, false, false);
        ChartUtil.applyLineStyle(line, spec.getLeaderLineStyle(), null, getChart().getTextStyle().getTheme(),
                spec.getStyleId());
        getChart().getLabelGroup().add(line);
    }

    /** checks whether the angle at the middle point is acute. */
    private static boolean isAcuteAngle(long first, long vertex, long second)
    {
        // These are the directions from the vertex to each of the other points. Their difference
        // is wrapped to 0-360 and folded to 0-180, so exactly 90 counts as not acute.
        double angle1 = Math.atan2(PointCodec.getY(first) - PointCodec.getY(vertex), PointCodec.getX(first) - PointCodec.getX(vertex));
        double angle2 = Math.atan2(PointCodec.getY(second) - PointCodec.getY(vertex), PointCodec.getX(second) - PointCodec.getX(vertex));
        double result = MathUtil.normalizeDegrees(MathUtil.toDegrees(angle1 - angle2));
        if(result > 180)
            result = 360 - result;
        return result < 90;
    }

    /** returns the angle between the ray from the center and the first line segment. */
    private static double angleBetween(ArcPlacer ray, long start, long next)
    {
        // angle1 is the direction from start toward the ray's center, and angle2 is the direction
        // from next back to start.
        double angle1 = Math.atan2(PointCodec.getY(ray.getCenter()) - PointCodec.getY(start), PointCodec.getX(ray.getCenter()) - PointCodec.getX(start));
        double angle2 = Math.atan2(PointCodec.getY(start) - PointCodec.getY(next), PointCodec.getX(start) - PointCodec.getX(next));
        // The difference is wrapped and folded into 0-180, so it does not depend on turn direction.
        double result = MathUtil.normalizeDegrees(MathUtil.toDegrees(angle1 - angle2));
        if(result > 180)
            result = 360 - result;
        return result;
    }

    private long midpointOfArc()
    {
        // For arc labels this lies halfway between the label anchor and the arc's edge point; when
        // the start and end points coincide, it is that point.
        return PointCodec.pack(
                (PointCodec.getX(startPoint) + PointCodec.getX(endPoint)) / 2,
                (PointCodec.getY(startPoint) + PointCodec.getY(endPoint)) / 2);
    }

    private long innerCenter()
    {
        // The anchor is shrunk by half the label size on each side, so a label centered on a point
        // of the shrunk rect's boundary stays within the anchor. Example: anchor (0, 0, 100, 60)
        // and a 40×20 label give (20, 10, 60, 40).
        Rect inner = new Rect(anchor.getX() + bounds.getWidth() / 2,
                        anchor.getY() + bounds.getHeight() / 2,
                        anchor.getWidth() - bounds.getWidth(),
                        anchor.getHeight() - bounds.getHeight());
        return new ArcPlacer(inner, 0.0, getRadius()).getEdgePoint();
    }

    /** returns the outside point of given anchor. */
    private long outsideAnchor()
    {
        // The anchor is inflated by getOffset on every side before the edge point is taken, which
        // keeps the label one offset away from the anchor.
        Rect inflatedAnchor = new Rect(anchor.getX() - getOffset(), anchor.getY() - getOffset(),
                anchor.getWidth() + 2 * getOffset(), anchor.getHeight() + 2 * getOffset());
        ArcPlacer ray = new ArcPlacer(inflatedAnchor, 0.0, getRadius());
        long point = ray.getEdgePoint();

        // adjust x or y based on radius.
        float offsetX = 0;
        float offsetY = 0;
        // The shift depends on nRadius, which is the radius plus 90, normalized. A radius of 0
        // gives 90, which adds half the width to X and nothing to Y, so once moveTo centers the
        // label its left edge lies on the edge point.
        double nRadius = MathUtil.normalizeDegrees(getRadius() + 90);
        if((nRadius > 0) && (nRadius < 180))
            offsetX = bounds.getWidth() / 2;
        else if((nRadius > 180) && (nRadius < 360))
            offsetX = -bounds.getWidth() / 2;
        // Values of exactly 0, 180 or 360 add no X shift, and values of exactly 90 or 270 add no Y
        // shift.
        if(((nRadius >= 0) && (nRadius < 90)) || ((nRadius > 270)
                     && (nRadius <= 360)))
            offsetY = -bounds.getHeight() / 2;
        else if((nRadius > 90) && (nRadius < 270))
            offsetY = bounds.getHeight() / 2;
        point = PointCodec.pack(PointCodec.getX(point) + offsetX,
                          PointCodec.getY(point) + offsetY);
        return point;
    }

    private long fallbackPosition()
    {
        long[] x = new long[1];
        long[] y = new long[1];

        // CollisionChecker fills the single-slot arrays. If it finds a position, the result comes
        // from x; otherwise the label is marked overflowed and y is used.
        boolean repositioned = CollisionChecker.findPosition(this, x, y);
        if(!repositioned)
        {
            this.overflowed = true;
            return y[0];
        }

        return x[0];
    }

    private void moveTo(long point, int locationIndex)
    {
        Matrix offset = computeOffset(point, locationIndex);
        // Unlike transformBy, this requires a group with a transform, which build always sets up.
        group.getTransform().concatenate(offset);
        bounds = offset.transform(bounds);
    }

    boolean isAdjusted()
    {
        return adjusted;
    }

    void setAdjusted(boolean adjusted)
    {
        this.adjusted = adjusted;
    }

    float getOffset()
    {
        // Example: fontSize 12 gives an offset of 18.
        return getChart().getTextStyle().fontSize * 1.5f;
    }

    float getHalfWidth()
    {
        return anchor.getWidth() / 2;
    }

    float getHalfHeight()
    {
        return anchor.getHeight() / 2;
    }

    long getAnchorCenter()
    {
        return DistanceUtil.center(anchor);
    }

    Rect getAnchor()
    {
        return anchor;
    }

    Rect getBounds()
    {
        return bounds;
    }

    double getStartAngle()
    {
        return startAngle;
    }

    double getSweepAngle()
    {
        return sweepAngle;
    }

    double getRadius()
    {
        // The radius is computed lazily from the angles and the anchor, none of which change after
        // construction, so the cached value stays valid.
        if(Double.isNaN(radius))
            radius = LabelMath.computeRadius(startAngle, sweepAngle, anchor);
        return radius;
    }

    boolean isOverflowed()
    {
        return overflowed;
    }

    private ChartOptions getChart()
    {
        return model.getOptions();
    }
}
