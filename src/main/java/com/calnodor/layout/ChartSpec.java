package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** The description of a chart object (kind 6): its charts. */
class ChartSpec extends ShapeSpec {
    private final List<ShapeChart> charts = new ArrayList<>();

    ChartSpec() {
        super(6);
    }

    List<ShapeChart> getCharts() {
        return charts;
    }
}
