package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The content of a plot area as DocumentSaver.applyChartColor walks it:
 * getContent().getGroups().getItems() are the plot area's chart type groups (ChartGroup.getGroups).
 */
class PlotContent {
    private final ChartGroup plotArea;

    PlotContent(ChartGroup plotArea) {
        this.plotArea = plotArea;
    }

    PlotContent getGroups() {
        // Returns itself so getContent().getGroups().getItems() ends at the plot area's groups.
        return this;
    }

    ArrayList getItems() {
        return plotArea.getGroups();
    }
}
