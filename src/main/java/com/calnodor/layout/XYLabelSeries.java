/*
 * Reads an XY label series' settings from its property list by fixed keys: two axis ids resolved
 * through the plot, a show-labels flag and a precision.
 */
package com.calnodor.layout;

class XYLabelSeries extends LabelSeries implements AxisSource
{
    @Override
    int getKind() {
        return 0;
    }

    @Override
    public Axis getFirstAxis()
    {
        return getPlot().getAxis((Integer) getProperties().get(0));
    }

    @Override
    public Axis getSecondAxis()
    {
        return getPlot().getAxis((Integer) getProperties().get(1));
    }

    boolean isShowLabels()
    {
        return (Boolean) getProperties().get(5);
    }

    int getPrecision()
    {
        return (Integer) getProperties().get(12);
    }
}
