/*
 * Draws the error bars of one series into the current drawing group held by ChartOptions. apply
 * only proceeds for layout type 1, which it treats as an EdgeLayout. For each data item it pushes
 * a new group, shifted to the item's bar slot in bar types, and draws the plus and minus bars of
 * every point that has both a category and a value. Then it pops the group, so each push must stay
 * paired with its pop.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.MathUtil;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;

class ErrorBarBuilder
{
    private LabelSeries series;

    ErrorBarBuilder(LabelSeries series)
    {
        this.series = series;
    }

    void apply(ChartContext context, ChartOptions options) throws Exception
    {
        if (context.getLayoutType() != 1)
        {
            return; // Only edge layouts are handled
        }
        applyErrorBars((EdgeLayout) context, options);
    }

    private void applyErrorBars(EdgeLayout context, ChartOptions options) throws Exception
    {
        for (int i = 0; i < series.getItems().size(); ++i)
        {
            final DataItem item = (DataItem)series.getItems().get(i);

            // The offset is a packed x/y pair; it is zero for series that are not grouped bars.
            long offset = offsetFor(context, i);

            // One group per item keeps the translation local to this item's bars; the pop at the
            // end of the loop body must match this push.
            options.pushGroup(new Group());

            if (!PointCodec.isZero(offset))
            {
                options.getCurrentGroup().setTransform(new Matrix());
                options.getCurrentGroup().getTransform().translate(PointCodec.getX(offset), PointCodec.getY(offset));
            }

            for (int k = 0; k < item.getPointCount(); ++k)
            {
                final DataPoint base = item.getCategories().getPoint(k);
                final DataPoint target = item.getValues().getPoint(k);
                // Points missing either coordinate get no bars.
                if ((base == null) || (target == null))
                {
                    continue;
                }
                if (item.getXErrorBar() != null)
                {
                    applyBar(context, item.getXErrorBar(), options, base, target, k);
                }
                if (item.getYErrorBar() != null)
                {
                    applyBar(context, item.getYErrorBar(), options, base, target, k);
                }
            }

            options.popGroup();
        }
    }

    private static void applyBar(EdgeLayout context, ErrorBar bar, ChartOptions options, DataPoint base, DataPoint target, int index) throws Exception
    {
        final long baseLocation;
        // A relative bar starts from its base value on the bar's own direction axis; otherwise it
        // starts at the plotted data point.
        if (bar.isRelative())
        {
            baseLocation = computeBarOffset(context, bar.getDirection(), bar.getBaseValue(), base, target);
        }
        else
        {
            // Error bar starts at the data point location
            baseLocation = context.mapPoint(base.getValue(), target.getValue());
        }

        // Each side is drawn only when it is enabled and has a value at this point index.
        if (bar.hasPlus() && bar.getPlusValues().getPoint(index) != null)
        {
            drawErrorBar(context, bar, options, baseLocation, base, target, bar.getPlusValues().getPoint(index));
        }

        if (bar.hasMinus() && bar.getMinusValues().getPoint(index) != null)
        {
            drawErrorBar(context, bar, options, baseLocation, base, target, bar.getMinusValues().getPoint(index));
        }
    }

    /**
     * Direction 0 replaces the x coordinate with the bar value and direction 1 replaces y; for
     * example, direction 0 with bar value 5, base 2 and target 7 maps (5, 7). Any other direction
     * maps the plain data point.
     */
    private static long computeBarOffset(ChartContext context, int minorAxis, DataPoint me, DataPoint plotAxis1, DataPoint plotAxis2) throws Exception
    {
        return context.mapPoint(minorAxis == 0 ? me.getValue() : plotAxis1.getValue(),
                                       minorAxis == 1 ? me.getValue() : plotAxis2.getValue());
    }

    /**
     * Only types 10 and 11 are shifted, and not when property 12 is 1 or 2. The item's bar offset
     * inside its group is recentred by half the difference between the bar width and the group
     * width: a width of 10 across 3 series gives an adjustment of -10.
     */
    private long offsetFor(EdgeLayout context, int index) throws Exception
    {
        if (series.getType() != 10 && series.getType() != 11)
        {
            return 0;
        }

        if (getSeriesType() == 1 || getSeriesType() == 2)
        {
            return 0;
        }

        final BarChartModel barSeries = (BarChartModel) this.series;
        final int seriesCount = barSeries.getItems().size();
        final float barWidth = context.spacing(seriesCount, barSeries.getBarWidth(), barSeries.getSpacing());
        final float groupWidth = barWidth * seriesCount;

        float offset = BarChartRenderer.computeOffset(barWidth, seriesCount, index, barSeries.getSpacing(),
            barSeries.getFirstAxis().isReversed());

        // Adjust for middle of group
        offset += (barWidth - groupWidth) / 2.0f;

        // Grouping mode 0 moves the bars along y by the negated offset; other modes move them
        // along x.
        return barSeries.getGroupingMode() == 0 ?
                PointCodec.pack(0.0f, -offset) :
                PointCodec.pack(offset, 0.0f);
    }

    private static void drawErrorBar(EdgeLayout context, ErrorBar bar, ChartOptions options,
        long baseLocation, DataPoint base, DataPoint target, DataPoint m) throws Exception
    {
        // computeBarOffset will return the location of the error bar on data point m
        long barLocation = ErrorBarBuilder.computeBarOffset(context, bar.getDirection(), m, base, target);

        Polyline shape;
        // A vertical bar (equal x at both ends) gets a horizontal cap, and any other bar gets a
        // vertical one, centred on the bar end: a unit of 4 spans 2 on each side.
        if (bar.hasNoCap())
        {
            shape = Polyline.line(baseLocation, barLocation);
        }
        else
        {
            final boolean vertical = MathUtil.isZero(PointCodec.getX(baseLocation) - PointCodec.getX(barLocation));
            float capWidth = options.getMetrics().unit;
            shape = Polyline.fromPoints(new long[] {
                        baseLocation, barLocation,
                        vertical ? PointCodec.pack(PointCodec.getX(barLocation) - capWidth / 2.0f, PointCodec.getY(barLocation)) : PointCodec.pack(PointCodec.getX(barLocation), PointCodec.getY(barLocation) - capWidth / 2.0f),
                        vertical ? PointCodec.pack(PointCodec.getX(barLocation) + capWidth / 2.0f, PointCodec.getY(barLocation)) : PointCodec.pack(PointCodec.getX(barLocation), PointCodec.getY(barLocation) + capWidth / 2.0f)},
                        false, false);
        }

        // The stroke comes from the bar's own line format at the current resolution.
        ChartUtil.applyStroke(shape, bar.getLineFormat(), null, options.getMetrics().getResolution(), 0);

        options.getCurrentGroup().add(shape);
    }

    private int getSeriesType()
    {
        return ((Integer)series.getProperties().get(12)).intValue();
    }
}
