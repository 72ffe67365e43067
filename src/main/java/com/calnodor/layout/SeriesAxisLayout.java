package com.calnodor.layout;

import app.stream.Rect;

/**
 * Axis layout whose orientation depends on whether the series type is 14.
 */
class SeriesAxisLayout extends RadialBarPlane
{
    SeriesAxisLayout(ChartArea chart, ChartRenderContext axis, ChartOptions options, Rect space, boolean vertical) throws Exception
    {
        super(chart, axis, options, space, vertical);
    }

    @Override
    protected void computeScale()
    {
        if (chooseRotation())
        {
            final float delta = getMainLength() / target.getMaxPointCount();
            getLabelBounds(delta);
        }
        else
        {
            dirX = 0.0f;
            // When not rotated, the cross length is split evenly over the categories.
            // getCategoryCount is one less than the item count, so a single item takes the whole cross length.
            dirY = (getCrossLength()) / Math.max(1, getCategoryCount());
        }
    }

    @Override
    protected int getStartAngle()
    {
        return chooseRotation() ? super.getStartAngle() : 90;
    }

    @Override
    protected int getCategoryCount()
    {
        return target.getItems().size() - 1;
    }

    @Override
    protected boolean isInverted()
    {
        return true;
    }

    int getAxisId()
    {
        return getSeriesAxis().getId();
    }

    DataPoint[] getCategoryLabels() throws Exception
    {
        return getSeriesAxis().getData().getPoints();
    }

    private boolean chooseRotation()
    {
        return target.getType() == 14;
    }
}
