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
    /**
     * plotVisOnly and showDLblsOverMax start true and dispBlanksAs 0, so a part that omits them
     * keeps these values.
     */
    private boolean plotVisOnly = true;
    private boolean showDLblsOverMax = true;
    private int dispBlanksAs;

    ChartGroup getPlotArea() {
        return plotArea;
    }

    void setPlotArea(ChartGroup plotArea) {
        this.plotArea = plotArea;
    }

    /** The axis title EdgeLayout places beside an axis: an empty one (text null) unless set, as the layouts read getTitle().getText(). */
    ChartTitle getTitle() {
        // Made on first call and kept, so text set on it is seen by later callers; after
        // setTitle(null) the next call makes a fresh empty title.
        if (title == null) {
            title = new ChartTitle();
        }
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

    /**
     * A later label of the same kind replaces the earlier one.
     */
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

    private AngleSettings view;

    /** The 3D view of the chart; the default view when the chart gives none. */
    AngleSettings getAngleSettings() {
        // Made on first call and kept; after setView(null) the next call makes a new default view.
        if (view == null) {
            view = new AngleSettings();
        }
        return view;
    }

    /** Same as getAngleSettings. */
    AngleSettings getView() {
        return getAngleSettings();
    }

    void setView(AngleSettings value) {
        view = value;
    }

    private ShapeStyle2 backWall;
    private ShapeStyle2 floor;
    private ShapeStyle2 sideWall;

    /** The back wall of a 3D chart, null when the chart gives none. */
    ShapeStyle2 getStartStyle() {
        return backWall;
    }

    void setStartStyle(ShapeStyle2 value) {
        backWall = value;
    }

    /** The floor of a 3D chart, null when the chart gives none. */
    ShapeStyle2 getEndStyle() {
        return floor;
    }

    void setEndStyle(ShapeStyle2 value) {
        floor = value;
    }

    /** The side wall of a 3D chart, null when the chart gives none. */
    ShapeStyle2 getMiddleStyle() {
        return sideWall;
    }

    void setMiddleStyle(ShapeStyle2 value) {
        sideWall = value;
    }

    /** The plot area, which keeps the axes by id. */
    ChartGroup getAxes() {
        // Null until setPlotArea is called.
        return getPlotArea();
    }

    private int pivotFormats;
    private java.util.List<String> extensions;

    /** Same as setStartStyle: the back wall. */
    void setBackWall(ShapeStyle2 value) {
        setStartStyle(value);
    }

    /** Same as setEndStyle: the floor. */
    void setFloor(ShapeStyle2 value) {
        setEndStyle(value);
    }

    /** Same as setMiddleStyle: the side wall. */
    void setSideWall(ShapeStyle2 value) {
        setMiddleStyle(value);
    }

    /** Same as setView. */
    void setView3D(AngleSettings value) {
        setView(value);
    }

    void setPivotFmts(int count) {
        pivotFormats = count;
    }

    int getPivotFmts() {
        return pivotFormats;
    }

    void setExtensions(java.util.List<String> value) {
        extensions = value;
    }
}
