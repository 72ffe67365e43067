package com.calnodor.layout;

/** The format of one data point (c:dPt): how far its slice is pulled out (explosion, percent of the radius) and its shape properties. */
class Bounds2 {
    private final int index;
    private int offset;
    private boolean invertIfNegative;
    /**
     * Each format starts with its own SeriesStyle, so points never share one by default.
     */
    private SeriesStyle format = new SeriesStyle();
    private final PointFormatList points;

    Bounds2(int index) {
        // With no point list, get always returns this format.
        this(index, null);
    }

    /** The format of a series (index -1) that gives its points' formats. */
    Bounds2(int index, PointFormatList points) {
        this.index = index;
        this.points = points;
    }

    /** The format of the point: its own when it has one, else this one. */
    Bounds2 get(int pointIndex) {
        // A point without its own entry falls back to the series format.
        return this.points != null && this.points.has(pointIndex) ? this.points.get(pointIndex) : this;
    }

    int getIndex() {
        return this.index;
    }

    /** The explosion of a pie slice, a percentage of the radius. */
    int getOffset() {
        return this.offset;
    }

    void setOffset(int value) {
        this.offset = value;
    }

    boolean isInvertIfNegative() {
        return this.invertIfNegative;
    }

    void setInvertIfNegative(boolean value) {
        this.invertIfNegative = value;
    }

    SeriesStyle getFormat() {
        return this.format;
    }

    /**
     * Stored as given; nothing in this class reads it back.
     */
    private byte[] source;

    /**
     * The document's custom data DocumentSaver.applyChartColor hands to the first series'
     * format before saving; kept and returned as given (no reader of it is known).
     */
    void setSource(byte[] value) {
        this.source = value;
    }
}
