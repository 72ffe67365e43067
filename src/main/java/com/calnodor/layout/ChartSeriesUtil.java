package com.calnodor.layout;

import java.util.ArrayList;

/** The chart groups (c:barChart, c:lineChart...) of the chart a shape shows. */
final class ChartSeriesUtil
{
    private ChartSeriesUtil()
    {
    }

    /**
     * The chart groups of the plot area of the shape's chart part, in document order; empty when
     * the node is not a shape with a chart part that has a plot area.
     */
    static ArrayList getSeries(ContainerNode node)
    {
        // Each miss returns a new empty list. That covers nodes that are not shapes, shapes with
        // no chart part, and parts with no c:chart or no plot area.
        if (!(node instanceof AutoShape))
            return new ArrayList();
        ChartData data = ((AutoShape) node).getChartData();
        if (data == null || data.getChart() == null || data.getChart().getPlotArea() == null)
            return new ArrayList();
        return data.getChart().getPlotArea().getSeries();
    }
}
