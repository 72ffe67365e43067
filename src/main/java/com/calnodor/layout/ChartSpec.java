package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** The description of a chart object (kind 6): its charts. */
class ChartSpec extends ShapeSpec {
    private final List<ShapeChart> charts = new ArrayList<>();
    private ColorRef settings;

    ChartSpec() {
        // Passes kind 6 to ShapeSpec.
        super(6);
    }

    /** The theme the chart keeps for itself (null: the document's theme applies). */
    ColorRef getSettings() {
        return settings;
    }

    void setSettings(ColorRef value) {
        settings = value;
    }

    private ChartData data;

    /** The chart element (c:chart) of the chart part read for the shape (AutoShape.setChart), null when none. */
    ChartArea getChart() {
        // Null both before setChart and when the part has no chart element. The part is read on
        // each call, so a part filled after setChart is seen.
        return data == null ? null : data.getChart();
    }

    /** The chart part; set before the part is read (ChartReader.readChart), so getChart reads it when asked. */
    void setChart(ChartData value) {
        data = value;
    }

    List<ShapeChart> getCharts() {
        // The live list: callers add charts to it directly and ChartCollection reads it.
        return charts;
    }
}
