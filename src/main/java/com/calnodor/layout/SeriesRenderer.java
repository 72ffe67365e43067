/*
 * Abstract base that turns a SeriesSpec into markers, fills, lines and colours using the style
 * collection in ChartOptions. Every index-based lookup cycles through its array with a modulo, so
 * any series index picks an entry. createPoint and createLabel share one lazily built
 * SeriesFormatter, backed by a DataSource that carries only the spec's style ids. setSpec must be
 * called before any of these methods, because they all read the spec.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.LabelRun;
import app.stream.MathUtil;
import app.stream.Measurer;

abstract class SeriesRenderer implements FillHolder
{
    private SeriesSpec spec;
    private ChartOptions options;

    private DataSource seriesData;
    private SeriesFormatter formatter;
    private Measurer fill;

    SeriesRenderer(ChartOptions options)
    {
        this.options = options;
    }

    /**
     * This base class supplies no fill of its own; it always returns null.
     */
    @Override
    public Fill getFill()
    {
        return null;
    }

    /**
     * Because target is typed ChartMarker, the instanceof test only filters out null. The style is
     * copied when property 9 is unset, and the size only when the label size is zero.
     */
    void applyCopies(final ChartMarker target, int index) throws Exception
    {
        if (!(target instanceof ChartMarker))
        {
            return;
        }
        final ChartMarker label = target;
        final ChartMarker point = createDataLabelRun(index);
        if (label.getProperty(9) == null)
        {
            if (point != null)
            {
                label.setStyle(point.getStyle());
            }
        }
        if (point != null)
        {
            if (MathUtil.isZero(label.getSize()))
            {
                label.setSize(point.getSize());
            }
        }
    }

    LabelRun createPoint(int index) throws Exception
    {
        if (getSpec().getFillSpec() == null)
        {
            return null;
        }
        final ChartMarker point = createDataLabelRun(index);
        if (point == null)
        {
            return null;
        }
        // The formatter is shared, so each call overwrites the paint set by the previous call.
        getSeriesFormatter().setPaint(getShape(index));
        return point.createRun(getSeriesFormatter());
    }

    /**
     * Requires a line spec. It builds a fill from the line style id, colours it by index and
     * records the measured extent of the drawable in the formatter before resolving.
     */
    app.stream.Result createLabel(int index, Drawable drawable) throws Exception
    {
        if (getSpec().getLineSpec() == null)
        {
            return null;
        }
        final Fill line = options.getStyles().createFill(getSpec().getLineSpec().getStyleId());
        line.setPaint(getLineColor(index));
        getSeriesFormatter().setExtent(getMeasurer().measure(drawable));
        getSeriesFormatter().setPaint(getLineShape(index));
        return line.resolveFill(getSeriesFormatter());
    }

    private ChartMarker createDataLabelRun(int index) throws Exception
    {
        if (getSpec().getFillSpec() == null)
        {
            return null;
        }
        final ChartMarker point = options.getStyles().createDataLabel(getSpec().getFillSpec().getStyleId());
        // The spec size only overrides the style's size when it is positive.
        if (getSpec().getFillSpec().getSize() > 0)
        {
            point.setSize(getSpec().getFillSpec().getSize());
        }
        point.setColor(getFillColor(index));
        return point;
    }

    /**
     * With 3 colour indices, series index 4 uses entry 1. The result is null when no indices are
     * given, but the fill spec itself must be present.
     */
    Palette getFillColor(int index) throws Exception
    {
        if (getSpec().getFillSpec().getColorIndices() == null)
        {
            return null;
        }
        final int colorIndex = getSpec().getFillSpec().getColorIndices()[index % getSpec().getFillSpec().getColorIndices().length];
        return options.getStyles().getPaletteColor(colorIndex);
    }

    Paint getShape(int index)
    {
        if (getSpec().getFillSpec().getPaints() == null)
        {
            return null;
        }
        return getSpec().getFillSpec().getPaints()[index % getSpec().getFillSpec().getPaints().length];
    }

    /**
     * Unlike getFillColor there is no null check: the line spec and a non-empty colour index array
     * must be present.
     */
    Palette getLineColor(int index) throws Exception
    {
        final int colorIndex = getSpec().getLineSpec().getColorIndices()[index % getSpec().getLineSpec().getColorIndices().length];
        return options.getStyles().getPaletteColor(colorIndex);
    }

    Paint getLineShape(int index)
    {
        return getSpec().getLineSpec().getPaints()[index % getSpec().getLineSpec().getPaints().length];
    }

    /**
     * When there are at least as many paints as series, they are used directly. Otherwise a tint
     * or shade is derived from the series position: with no paints and 4 series, index 1 gives
     * -23.3 and a shade of 76.7, while index 2 gives exactly 0 and returns null. With 2 paints and
     * 5 series, index 3 uses paints[1] combined with a shade of 86.
     */
    Paint pickStyle(int index, Paint[] paints)
    {
        if (paints == null || paints.length < options.getSeriesCount())
        {
            Paint fill = null;
            if (paints != null)
            {
                fill = paints[index % paints.length];
            }

            int colorCount = options.getSeriesCount();
            if (paints != null && paints.length < colorCount)
            {
                colorCount = (colorCount + 1) / paints.length;
                index = index / paints.length;
            }

            double pct = -70.0 + 140.0 * ((double)(index + 1) / (double)(colorCount + 2));
            ColorVariation grad = null;
            if (pct > 0)
            {
                grad = ColorScale.tint(Math.abs(100.0 - pct));
            }
            if (pct < 0)
            {
                grad = ColorScale.shade(Math.abs(100.0 + pct));
            }

            if (fill != null && grad != null)
            {
                final CompositePaint rm = new CompositePaint();
                rm.add(fill);
                rm.add(grad);
                return rm;
            }
            return grad;
        }
        return paints[index % paints.length];
    }

    SeriesFormatter getSeriesFormatter()
    {
        if (formatter == null)
        {
            // Both the formatter and its data source are cached on first use, so a spec set
            // afterwards does not change them.
            this.formatter = new SeriesFormatter(this, new ThemeContext(null, options.getStyles().getPalette()), getSeriesData());
            formatter.setScaleX(1.0);
            formatter.setScaleY(1.0);
        }
        return formatter;
    }

    private DataSource getSeriesData()
    {
        if (seriesData == null)
        {
            seriesData = createSeriesData();
        }
        return seriesData;
    }

    /**
     * Only style ids are carried over, one entry for each of the fill, line and shape specs that
     * exist.
     */
    private DataSource createSeriesData()
    {
        final DataSource rm = new DataSource();
        if (getSpec().getFillSpec() != null)
        {
            rm.setSolidFill(new SolidFillSpec());
            rm.getFillReference().setStyleId(getSpec().getFillSpec().getStyleId());
        }

        if (getSpec().getLineSpec() != null)
        {
            rm.setLine(new SolidFillSpec());
            rm.getLine().setStyleId(getSpec().getLineSpec().getStyleId());
        }

        if (getSpec().getShapeSpec() != null)
        {
            rm.setShape(new SolidFillSpec());
            rm.getShape().setStyleId(getSpec().getShapeSpec().getStyleId());
        }

        return rm;
    }

    SeriesSpec getSpec()
    {
        return spec;
    }

    void setSpec(SeriesSpec spec)
    {
        this.spec = spec;
    }

    private Measurer getMeasurer()
    {
        if (fill == null)
        {
            fill = new Measurer();
        }
        return fill;
    }
}
