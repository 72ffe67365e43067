/*
 * Draws the trendlines of a series and adds their legend entries. Only series that are neither 3D
 * nor stacked, of types 0, 2, 4, 6, 10 or 15, get either. render builds a one-off builder that
 * walks every item and dispatches each trendline by type. Curves become a path through all
 * samples, linear trendlines a segment from the first sample to the last, and moving averages a
 * chain of averaged points. Samples are mapped through the chart context, with category x values
 * turned into tick positions. Every shape goes into the current group of the options.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Formats;
import app.stream.Matrix;
import app.stream.PathFactory;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Samples;
import app.stream.Strings;
import java.util.ArrayList;

class TrendlineBuilder
{
    private LabelSeries series;
    private ChartContext context;
    private ChartOptions options;

    private TrendlineBuilder(LabelSeries series, ChartContext context, ChartOptions options)
    {
        this.series = series;
        this.context = context;
        this.options = options;
    }

    static void render(LabelSeries series, ChartContext context, ChartOptions options) throws Exception
    {
        if (!supportsTrendline(series))
        {
            return;
        }
        (new TrendlineBuilder(series, context, options)).renderAll();
    }

    /**
     * One legend entry is added per trendline, drawn between the renderer's sample line endpoints
     * with the trendline's own format.
     */
    static void renderLabels(LabelSeries series, LabelRenderer labelRenderer, ChartOptions options) throws Exception
    {
        if (!supportsTrendline(series))
        {
            return;
        }
        for (DataItem item : (ArrayList<DataItem>) series.getItems())
        {
            if (item.getTrendlines().size() == 0)
            {
                continue;
            }
            for (Trendline trendline : (ArrayList<Trendline>) item.getTrendlines())
            {
                String label = trendlineLabel(trendline, item.getName());
                Polyline seg = createSegment(labelRenderer.getSampleLine().getStart(), labelRenderer.getSampleLine().getEnd(), trendline.getFormat(), options);
                labelRenderer.addEntry(seg, label);
            }
        }
    }

    static boolean hasTrendlines(LabelSeries series)
    {
        if (!supportsTrendline(series))
        {
            return false;
        }
        for (DataItem item : (ArrayList<DataItem>) series.getItems())
        {
            if (item.getTrendlines().size() > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * An explicit label wins; otherwise the text depends on the type, for example type 3 with
     * period 2 on "Sales" gives "2 per. Mov. Avg. (Sales)". An unknown type throws.
     */
    private static String trendlineLabel(Trendline trendline, String name)
    {
        if (Strings.hasText(trendline.getLabel()))
        {
            return trendline.getLabel();
        }

        switch (trendline.getType())
        {
            case 0:
                return Formats.format("Expon. ({0})", new Object[]{name});
            case 1: // Linear
                return Formats.format("Linear ({0})", new Object[]{name});
            case 2: // Logarithmic
                return Formats.format("Log. ({0})", new Object[]{name});
            case 3: // Moving average
                return Formats.format("{0} per. Mov. Avg. ({1})", new Object[]{Integer.valueOf(trendline.getPeriod()), name});
            case 4: // Poly
                return Formats.format("Poly. ({0})", new Object[]{name});
            case 5:
                return Formats.format("Power ({0})", new Object[]{name});
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
    }

    private void renderAll() throws Exception
    {
        for (int i = 0; i < series.getItems().size(); ++i)
        {
            final DataItem item = (DataItem)series.getItems().get(i);
            if (item.getTrendlines().size() == 0)
            {
                continue;
            }
            for (Trendline trendline : (ArrayList<Trendline>) item.getTrendlines())
            {
                renderTrendline(trendline, i);
            }
        }
    }

    /**
     * seriesId is the item's position in the series, which the moving average uses to find its bar
     * slot.
     */
    private void renderTrendline(Trendline trendline, int seriesId) throws Exception
    {
        switch (trendline.getType())
        {
            case 0: // Exponential
            case 2: // Logarithmic
            case 4: // Poly
            case 5: // Power
                renderCurve(trendline);
                break;
            case 1: // Linear
                renderLinear(trendline);
                break;
            case 3: // Moving average
                renderMovingAverage(trendline, seriesId);
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
    }

    private void renderMovingAverage(Trendline trendline, int seriesId) throws Exception
    {
        final int period = trendline.getPeriod();
        // A period at least as large as the sample count yields no average, so nothing is drawn.
        if (period >= trendline.getSamples().size())
        {
            return;
        }

        final long[] coords = sampleValues(trendline.getSamples(), trendline);

        if (this.series.getType() == 10)
        {
            // Shift the points to the bar position of this series
            final BarChartModel barSeries = (BarChartModel) this.series;
            final int seriesCount = barSeries.getItems().size();
            final float barWidth = ((EdgeLayout) context).spacing(seriesCount, barSeries.getBarWidth(), barSeries.getSpacing());
            final float groupWidth = barWidth * seriesCount;

            // The bar's slot is recentred on the group: a width of 10 across 3 series with x at 20
            // gives 20 - 15 + 5 = 10.
            float x = BarChartRenderer.computeOffset(barWidth, seriesCount, seriesId, barSeries.getSpacing(),
                                                     barSeries.getFirstAxis().isReversed());

            // Adjust for middle of group
            float offset = x - (groupWidth / 2.0f) + (barWidth / 2.0f);

            final Matrix transform = new Matrix();

            // When the axis is reversed the shift runs along y, negated; otherwise it runs along
            // x.
            if (isReversedAxis())
            {
                transform.translate(0.0f, -offset);
            }
            else
            {
                transform.translate(offset, 0.0f);
            }

            transform.transformPoints(coords);
        }

        // There is one averaged point per full window: 5 samples with a period of 2 give 4 points
        // and 3 segments.
        final long[] right = new long[coords.length - (period - 1)];

        for (int i = 0; i < right.length; ++i)
        {
            float x = 0.0f;
            float y = 0.0f;
            // Only the value coordinate is summed and averaged; the other coordinate is reassigned
            // each step, so it ends at the window's last point. With a period of 3 and values 2,
            // 4, 6, the point sits at the third x with value 4.
            for (int j = 0; j < period; ++j)
            {
                final long right1 = coords[i + j];
                x = isReversedAxis() ? (x + PointCodec.getX(right1)) : PointCodec.getX(right1);
                y = isReversedAxis() ? PointCodec.getY(right1) : (y + PointCodec.getY(right1));
            }
            right[i] = PointCodec.pack(isReversedAxis() ? (x / period) : x, isReversedAxis() ? y : (y / period));
        }

        for (int i = 0; i < right.length - 1; ++i)
        {
            addSegment(right[i], right[i + 1], trendline.getFormat());
        }
    }

    private void renderCurve(Trendline trendline) throws Exception
    {
        final long[] coords = sampleValues(trendline.getSamples(), trendline);
        addPath(coords, trendline.getFormat());
    }

    private void renderLinear(Trendline trendline) throws Exception
    {
        final long[] coords = sampleValues(trendline.getSamples(), trendline);
        // Only the first and last samples are used, so at least one sample must exist.
        addSegment(coords[0], coords[coords.length - 1], trendline.getFormat());
    }

    private long[] sampleValues(Samples values, Trendline trendline) throws Exception
    {
        final long[] rm = new long[values.size()];
        final boolean toCategories = trendline.getXLink().isCategory();
        for (int i = 0; i < rm.length; ++i)
        {
            float x = PointCodec.getX(values.get(i));
            if (toCategories)
            {
                // Category x values are 1-based and may be fractional: 2.5 uses tick 1 plus half
                // the distance to tick 2, while a whole number uses its tick directly.
                final int baseCategory = (int)x - 1;
                float minorPosition = x - (int)x;
                x = trendline.getXLink().getPoint(baseCategory).getValue();
                if (minorPosition > 0.0f)
                {
                    final float nextTickPos = trendline.getXLink().getPoint(baseCategory + 1).getValue();
                    x += (nextTickPos - trendline.getXLink().getPoint(baseCategory).getValue()) * minorPosition;
                }
            }
            rm[i] = context.mapValue(x, PointCodec.getY(values.get(i)), false);
        }
        return rm;
    }

    private void addPath(long[] coords, SeriesStyle format) throws Exception
    {
        long[] remapped = LongArrays.compact(coords);
        final Polyline polyline = new Polyline();

        polyline.setPath(PathFactory.createPath(remapped));
        polyline.setStroke(ChartUtil.createStroke(format, options.getMetrics().getResolution(), 0));

        options.getCurrentGroup().add(polyline);
    }

    private void addSegment(long a, long b, SeriesStyle format) throws Exception
    {
        options.getCurrentGroup().add(createSegment(a, b, format, options));
    }

    /**
     * It is static so that renderLabels can build legend segments without a builder instance.
     */
    private static Polyline createSegment(long a, long b, SeriesStyle format, ChartOptions options) throws Exception
    {
        Polyline polyline = Polyline.line(a, b);
        polyline.setStroke(ChartUtil.createStroke(format, options.getMetrics().getResolution(), 0));
        return polyline;
    }

    private static boolean supportsTrendline(LabelSeries series)
    {
        if (series.is3D())
        {
            return false;
        }

        if (ChartUtil.isStacked(series))
        {
            return false;
        }

        switch (series.getType())
        {
            case 0:
            case 2:
            case 4:
            case 6:
            case 10:
            case 15:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only type 10 can be reversed, and only when property 15 is 0.
     */
    private boolean isReversedAxis()
    {
        if (series.getType() == 10)
        {
            return ((Integer)series.getProperties().get(15)).intValue() == 0;
        }

        return false;
    }
}
