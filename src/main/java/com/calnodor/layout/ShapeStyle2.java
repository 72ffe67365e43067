package com.calnodor.layout;

/** A wall or the floor of a 3D chart (c:backWall, c:sideWall, c:floor): its shape properties and picture options. */
class ShapeStyle2 {
    /**
     * Starts as an empty SeriesStyle, so it is not null unless it is set to null.
     */
    private SeriesStyle series = new SeriesStyle();
    private LabelOptions labels;

    /** The shape properties (spPr) of the wall. */
    SeriesStyle getSeries() {
        return this.series;
    }

    void setSeries(SeriesStyle value) {
        this.series = value;
    }

    /** The picture options, null when the wall has none. */
    LabelOptions getLabels() {
        // null by default.
        return this.labels;
    }

    void setLabels(LabelOptions value) {
        this.labels = value;
    }
}
