package com.calnodor.layout;

import app.stream.Polyline;
import app.stream.Rect;

/**
 * What a fill or line resolves against: the node that holds it (for group fills), the theme of
 * the document, the colour map, and the path and bounds of the figure being filled.
 */
class SeriesFormatter
{
    /**
     * The holder, theme context and colour map are fixed at construction; the path, bounds, paint,
     * extent and scales are set per figure.
     */
    private final FillHolder node;
    private final ThemeContext context;
    private final DataSource colorMap;
    private Polyline path;
    private Rect bounds;
    private int pointIndex;
    /**
     * Starts at 1, with pointIndex at 0: until changed, the figure counts as the one and only
     * point.
     */
    private int pointCount = 1;

    SeriesFormatter(FillHolder node, ThemeContext context, DataSource colorMap)
    {
        this.node = node;
        this.context = context;
        this.colorMap = colorMap;
    }

    FillHolder getNode()
    {
        return node;
    }

    ColorRef getColorScheme()
    {
        // Without a context the default scheme stands in, so no theme is needed to resolve
        // colours.
        return context != null ? context.getTheme() : ColorRef.DEFAULT;
    }

    DataSource getColorMap()
    {
        return colorMap;
    }

    Polyline getPath()
    {
        return path;
    }

    void setPath(Polyline path)
    {
        this.path = path;
    }

    Rect getBounds()
    {
        return bounds;
    }

    void setBounds(Rect bounds)
    {
        this.bounds = bounds;
    }

    private Paint paint;
    private Rect extent;
    /**
     * Both scales start at 1.0, which means no scaling.
     */
    private double scaleX = 1.0;
    private double scaleY = 1.0;

    /** The colour variation of the series being drawn, null for none. */
    Paint getPaint()
    {
        return paint;
    }

    void setPaint(Paint paint)
    {
        this.paint = paint;
    }

    /** The measured box of the drawable being filled. */
    Rect getExtent()
    {
        return extent;
    }

    void setExtent(Rect extent)
    {
        this.extent = extent;
    }

    double getScaleX()
    {
        return scaleX;
    }

    void setScaleX(double value)
    {
        scaleX = value;
    }

    double getScaleY()
    {
        return scaleY;
    }

    void setScaleY(double value)
    {
        scaleY = value;
    }

    /** The index of the chart point being filled, of {@link #getPointCount()} points. */
    int getPointIndex()
    {
        return pointIndex;
    }

    int getPointCount()
    {
        return pointCount;
    }
}
