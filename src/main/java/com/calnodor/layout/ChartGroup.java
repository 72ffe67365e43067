/*
 * Holds one plot area's axes and series, plus its title, legend, text format, manual layout and
 * data-table style, for the ChartArea that owns it. Axes live in a Table keyed by axis id, and
 * series live in a list; both add methods point the added object back at this group. layoutSeries
 * first applies the options to every axis. Then, for each series that has axes, it sizes both
 * axes, merges the category, value, error-bar and trendline data into them and sets the value axis
 * flags. Last, alignPoints swaps dependent axes for copies of an independent one. copy makes a
 * detached copy whose axes and series point at the new group.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.Lists;
import app.stream.MathUtil;
import app.stream.Rect;
import app.stream.Table;
import java.util.ArrayList;
import java.util.Iterator;

class ChartGroup implements Cloneable
{
    /**
     * Holds LabelSeries objects in the order they were added; getGroups and getSeries hand out
     * this same live list.
     */
    private ArrayList series = new ArrayList();
    /**
     * Keyed by axis id, so adding or merging an axis whose id is already present replaces the
     * earlier entry.
     */
    private Table points = new Table();
    private ChartTitle title;
    private ChartLegend legend;
    private SeriesStyle textFormat;
    private ChartArea chart;

    ChartGroup(ChartArea chart)
    {
        this.chart = chart;
    }

    void setChartLabel(int type, String value)
    {
        chart.setChartLabel(type, value);
    }

    /**
     * The owner is set before the axis is stored, so the axis can reach this group as soon as it
     * is in the table.
     */
    void addPoint(Axis point)
    {
        point.setChart(this);
        points.put(point.getId(), point);
    }

    void addSeries(LabelSeries series)
    {
        series.setChart(this);
        Lists.add(this.series, series);
    }

    /**
     * The argument is used as the table key, which addPoint fills with axis ids, not as a
     * position.
     */
    Axis getPoint(int index)
    {
        return (Axis)points.get(index);
    }

    // Other names the chart files use for getPoint.
    Axis axisAt(int id)
    {
        return getPoint(id);
    }

    Axis getAxis(int id)
    {
        return getPoint(id);
    }

    /**
     * Runs first in layoutSeries, so every axis is configured before any series data is merged
     * into it.
     */
    private void applyOptions(ChartOptions options)
    {
        for (Axis e : (Iterable<Axis>) (Iterable<?>) points.values())
        {
            e.applyOptions(options);
        }
    }

    ChartGroup copy()
    {
        ChartGroup rm = (ChartGroup) cloneShallow();

        // The copy starts with no owner. The shallow clone still shares the chart reference with
        // the source; the points table gets fresh axis copies.
        rm.chart = null;

        // A fresh table is needed because the shallow clone shares the source's table; without it,
        // addPoint would put the copies into the source group.
        rm.points = new Table();
        for (Axis e : (Iterable<Axis>) (Iterable<?>) points.values())
        {
            // Adding through addPoint makes each copied axis point at the copy rather than at this
            // group.
            rm.addPoint(e.copy());
        }

        if (title != null)
        {
            rm.title = title.copy();
        }
        if (legend != null)
        {
            rm.legend = legend.copy();
        }
        if (textFormat != null)
        {
            rm.textFormat = textFormat.copy();
        }

        if (series != null)
        {
            // Each series copy is pointed at the new group, so the copies never refer back to the
            // source group.
            ArrayList clones = new ArrayList();
            Iterator i = series.iterator();
            while (i.hasNext())
            {
                final LabelSeries labelSeries = ((LabelSeries)i.next()).copy();
                labelSeries.setChart(rm);
                Lists.add(clones, labelSeries);
            }

            rm.series = clones;
        }

        return rm;
    }

    /**
     * Zero series, or two or more, give false; with exactly one, the answer is that series' own
     * standalone flag.
     */
    boolean isSingleSeries()
    {
        if (getSeries().size() == 1)
        {
            return ((LabelSeries)getSeries().get(0)).isStandalone();
        }
        return false;
    }

    ArrayList getSeries()
    {
        return series;
    }

    ChartArea getChart()
    {
        return chart;
    }

    void setChart(ChartArea chart)
    {
        this.chart = chart;
    }

    Table getPoints()
    {
        return points;
    }

    ChartTitle getTitle()
    {
        return title;
    }

    void setTitle(ChartTitle title)
    {
        this.title = title;
    }

    ChartLegend getLegend()
    {
        return legend;
    }

    void setLegend(ChartLegend legend)
    {
        this.legend = legend;
    }

    /**
     * Created on first access, so this never returns null; copy only duplicates a format that has
     * already been created.
     */
    SeriesStyle getTextFormat()
    {
        if (textFormat == null)
        {
            textFormat = new SeriesStyle();
        }
        return textFormat;
    }

    void layoutSeries(Rect bounds, ChartOptions options)
    {
        applyOptions(options);

        for (LabelSeries series : (ArrayList<LabelSeries>) getSeries())
        {
            // Series without axes are skipped entirely, and the AxisSource cast below depends on
            // this check.
            if (!series.hasAxes())
            {
                continue;
            }
            final AxisSource points = (AxisSource)series;
            // Whether the value axis is horizontal decides whether computeBounds measures category
            // space along the width or the height.
            Rect split = computeBounds(series, bounds, options, points.getSecondAxis().isHorizontal());

            points.getFirstAxis().setBounds(split);
            points.getSecondAxis().setBounds(split);

            for (DataItem item : (ArrayList<DataItem>) series.getItems())
            {
                // Binding happens before the merge, so a bindable source is tied to the axis value
                // range before its data reaches the axis.
                applyLink(item.getCategories(), points.getFirstAxis());
                // Categories are merged unless they are both generated and the axis data is
                // locked, so a locked axis keeps its categories when a series only has generated
                // ones.
                if (!item.getCategories().isGenerated() || !points.getFirstAxis().getData().isLocked())
                {
                    points.getFirstAxis().getData().merge(item.getCategories(), item.getXErrorBar(), item.getPointCount());
                }
                points.getSecondAxis().getData().merge(item.getValues(), item.getYErrorBar(), item.getPointCount());

                if (points.getSecondAxis().getCrossing() != null)
                {
                    // Only point options that are AxisLink instances get the crossing value;
                    // castOrNull yields null for any other option, and those are passed over.
                    for (int i = 0; i < item.getPointCount(); ++i)
                    {
                        final AxisLink link = Casts.castOrNull(item.getPointOptions().get(i), AxisLink.class);
                        if (link != null)
                        {
                            link.setCrossValue(points.getSecondAxis().getCrossing().getValue());
                        }
                    }
                }

                // Trendline samples are merged with no error bar and with their full source size,
                // so the axis ranges also cover the trendlines.
                for (Trendline trendline : (ArrayList<Trendline>) item.getTrendlines())
                {
                    points.getFirstAxis().getData().merge(trendline.getXLink(), null, trendline.getXLink().getSource().size());
                    points.getSecondAxis().getData().merge(trendline.getYLink(), null, trendline.getYLink().getSource().size());
                }
            }
            // The subtype flags are recomputed for each series, but 3D and grouped are combined
            // with OR, so once any series sets them they stay set; type 13 marks the axis as
            // grouped.
            points.getSecondAxis().setFirstSubtype(isFirstSubtype(series));
            points.getSecondAxis().setSecondSubtype(isSecondSubtype(series));
            points.getSecondAxis().set3D(((points.getSecondAxis().is3D()) | (series.is3D())));
            points.getSecondAxis().setGrouped(points.getSecondAxis().isGrouped() | (series.getType() == 13));
        }
        // Alignment runs only after every series has merged its data, so the template axes already
        // carry their final ranges.
        alignPoints();
    }

    /**
     * With fewer than two series nothing is aligned. Dependent vertical axes are replaced by
     * copies of the independent vertical axis. Dependent horizontal axes are aligned to each other
     * only when there is no independent horizontal axis.
     */
    private void alignPoints()
    {
        if (getSeries().size() < 2)
        {
            return;
        }

        ArrayList xAxisPoints = new ArrayList();
        // When several independent vertical axes exist, the last one the table yields becomes the
        // template.
        Axis maxAxis = null;

        ArrayList rightAxisPoints = new ArrayList();
        Axis rightAxis = null;

        for (Axis axis : (Iterable<Axis>) (Iterable<?>) getPoints().values())
        {
            if (axis.isHorizontal())
            {
                if (axis.isDependent())
                {
                    Lists.add(rightAxisPoints, axis);
                }
                else
                {
                    rightAxis = axis;
                }
            }
            else
            {
                if (axis.isDependent())
                {
                    Lists.add(xAxisPoints, axis);
                }
                else
                {
                    maxAxis = axis;
                }
            }
        }

        if (maxAxis != null)
        {
            for (int i = 0; i < xAxisPoints.size(); ++i)
            {
                mergePoints(maxAxis, (Axis)xAxisPoints.get(i));
            }
        }

        // This branch is reached only when no independent horizontal axis exists and at least one
        // dependent horizontal axis does. It then uses the first dependent horizontal axis as the
        // template.
        if (rightAxis == null && !rightAxisPoints.isEmpty())
        {
            Axis firstRightAxis = (Axis)rightAxisPoints.get(0);
            // The loop starts at zero, so the template itself is also replaced by a merged copy of
            // itself under its own id.
            for (int i = 0; i < rightAxisPoints.size(); ++i)
            {
                mergePoints(firstRightAxis, (Axis)rightAxisPoints.get(i));
            }
        }
    }

    /**
     * Nothing happens when there is no template or when either axis has link mode 1. Otherwise a
     * copy of a takes over b's id and position and a's scale range, is marked merged, and replaces
     * b's table entry.
     */
    private void mergePoints(final Axis a, final Axis b)
    {
        if (a == null)
        {
            return;
        }

        if (a.getLinkMode() == 1)
        {
            return;
        }

        if (b.getLinkMode() == 1)
        {
            return;
        }

        final Axis merged = a.copy();

        merged.setId(b.getId());
        merged.setPosition(b.getPosition());
        merged.getScale().setRange(a.getScale().getRange());
        merged.setMerged(true);

        getPoints().put(merged.getId(), merged);
    }

    /**
     * For type 5 the result is a square at the same origin whose side is 2/3 of the smaller
     * dimension: 300x240 gives 160x160. Non-3D series get the bounds back unchanged. 3D series
     * lose width and height to the depth projection.
     */
    Rect computeBounds(LabelSeries series, Rect bounds, ChartOptions options, boolean autoBreaks)
    {
        if (series.getType() == 5)
        {
            // Constrain divisions to an area that is square and 2/3 the min dimension
            final float minDim = Math.min(bounds.getWidth(), bounds.getHeight());
            final float adjSize = (2.0f * minDim) / 3.0f;
            return new Rect(bounds.getX(), bounds.getY(), adjSize, adjSize);
        }

        if (!series.is3D())
        {
            return bounds;
        }

        final float approxCategorySize = autoBreaks ? bounds.getWidth() : bounds.getHeight();

        float spaceAdj = options.getMetrics().unit;
        // The category size is the chosen extent divided by the series' largest point count; with
        // a count of zero, float division gives an infinite or NaN size instead of throwing.
        final float catSize = approxCategorySize / series.getMaxPointCount();

        float labelOffset = ChartUtil.computeLabelOffset(series, spaceAdj * 2.0f + catSize, chart.getView().getDepth());

        float xOffset = 0.0f;
        float yOffset = 0.0f;
        // The projection is the label offset times the sine of the rotation or elevation: an
        // offset of 10 at a rotation of 30 degrees gives an xOffset of 5.
        xOffset += labelOffset * (float)Math.sin(MathUtil.toRadians(chart.getView().getRotation()));
        yOffset += labelOffset * (float)Math.sin(MathUtil.toRadians(chart.getView().getElevation()));

        int s = ((Integer)series.getProperties().get(12)).intValue();
        // Offsets are multiplied by the number of items unless the series is stacked, or is type
        // 11 with property 12 equal to 0; types 13 and 14 count one item fewer, so four items and
        // an xOffset of 5 give 15.
        if ((!ChartUtil.isStacked(series)) && ((series.getType() != 11) || (s != 0)))
        {
            int numLabels = (series.getType() == 13 || series.getType() == 14) ? series.getItems().size() - 1 : series.getItems().size();
            xOffset *= numLabels;
            yOffset *= numLabels;
        }

        // Absolute values are used so that negative angles also shrink the area; the origin stays
        // put, so only the far edges move, for example a width of 400 becomes 385.
        final float yBound = bounds.getHeight() - Math.abs(yOffset);
        final float xBound = bounds.getWidth() - Math.abs(xOffset);

        return new Rect(bounds.getX(), bounds.getY(), xBound, yBound);
    }

    /**
     * Binding happens only when the axis has link mode 0 and the link's source is of kind 2. A
     * fixed axis is not bound to category links. The source is bound to the axis value range,
     * passing whether the link is a category link.
     */
    private void applyLink(DataLink link, Axis point)
    {
        if (point.getLinkMode() != 0)
        {
            return;
        }

        if (link.getSource() != null)
        {
            if (link.getSource().getKind() == 2)
            {
                if ((point.isFixed()) && (link.isCategory()))
                {
                    return;
                }
                link.getSource().bind(point.getValueRange(), link.isCategory());
                return;
            }
        }
    }

    /**
     * Property 12 holds the series subtype; a value of 1 selects the first subtype and 2 the
     * second, and any other value selects neither.
     */
    private static boolean isFirstSubtype(LabelSeries series)
    {
        return ((Integer)series.getProperties().get(12)).intValue() == 1;
    }

    private static boolean isSecondSubtype(LabelSeries series)
    {
        return ((Integer)series.getProperties().get(12)).intValue() == 2;
    }

    /**
     * Because the class implements Cloneable, clone does not throw here; the checked exception is
     * only wrapped to satisfy the compiler.
     */
    protected Object cloneShallow()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Should not happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * copy does not replace these two fields, so a copy shares the same layout array and
     * data-table style object with its source.
     */
    private float[] layout;
    private SeriesStyle dataTable;

    /** The manual layout of the plot area (x, y, width, height as fractions), null when automatic. */
    float[] getLayout()
    {
        return layout;
    }

    void setLayout(float[] value)
    {
        layout = value;
    }

    /** The shape properties of the data table, null when the chart has none. */
    SeriesStyle getShapeProps()
    {
        return dataTable;
    }

    void setShapeProps(SeriesStyle value)
    {
        dataTable = value;
    }

    /** Same as addPoint: an axis of the plot area. */
    void addAxis(Axis axis)
    {
        addPoint(axis);
    }

    /** The plot area's content as DocumentSaver walks it (getContent().getGroups().getItems()). */
    PlotContent getContent()
    {
        // Each call builds a new PlotContent wrapper around this group rather than returning a
        // cached one.
        return new PlotContent(this);
    }

    /** Same as getSeries: the chart type groups of the plot area. */
    ArrayList getGroups()
    {
        return getSeries();
    }
}
