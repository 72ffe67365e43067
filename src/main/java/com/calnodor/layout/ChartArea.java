package com.calnodor.layout;

import java.util.HashMap;

/**
 * The chart element of a chart part (c:chart): its plot area, title and legend, the labels set
 * on it by kind, and the flags read from the part.
 */
class ChartArea {
    private ChartGroup plotArea;
    private ChartTitle title;
    private ChartLegend legend;
    private final HashMap<Integer, String> labels = new HashMap<>();
    private boolean autoTitleDeleted;
    private boolean plotVisOnly = true;
    private boolean showDLblsOverMax = true;
    private int dispBlanksAs;

    ChartGroup getPlotArea() {
        return plotArea;
    }

    void setPlotArea(ChartGroup plotArea) {
        this.plotArea = plotArea;
    }

    ChartTitle getTitle() {
        return title;
    }

    void setTitle(ChartTitle title) {
        this.title = title;
    }

    /** The legend, or null when the chart shows none. */
    ChartLegend getLegend() {
        return legend;
    }

    void setLegend(ChartLegend legend) {
        this.legend = legend;
    }

    void setChartLabel(int type, String value) {
        labels.put(type, value);
    }

    void setAutoTitleDeleted(boolean value) {
        autoTitleDeleted = value;
    }

    void setPlotVisOnly(boolean value) {
        plotVisOnly = value;
    }

    void setShowDLblsOverMax(boolean value) {
        showDLblsOverMax = value;
    }

    void setDispBlanksAs(int value) {
        dispBlanksAs = value;
    }
}
