package com.calnodor.layout;

import app.stream.Rect;

/** What the labels of one chart type group are laid out in: the drawing state, the group and the plot rectangle. */
class ChartModel {
    private final ChartOptions options;
    private final LabelSeries series;
    private final Rect plotArea;

    /**
     * All three are kept as given, not copied, so the open-group stack of options is shared with
     * whoever made it.
     */
    ChartModel(ChartOptions options, LabelSeries series, Rect plotArea) {
        this.options = options;
        this.series = series;
        this.plotArea = plotArea;
    }

    ChartOptions getOptions() {
        return this.options;
    }

    LabelSeries getSeries() {
        return this.series;
    }

    Rect getPlotArea() {
        return this.plotArea;
    }
}
