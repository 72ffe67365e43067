package com.calnodor.layout;

import app.stream.Rect;

/**
 * One axis of a plot area (c:valAx, c:catAx, c:dateAx, c:serAx): its id, the side it stands on
 * (0 bottom, 1 left, 2 right, 3 top), the axis it crosses, and the state the plot area works out
 * for it before layout (its bounds, 3D, grouping and stacking flags).
 */
class Axis implements Cloneable {
    private int id;
    private int position;
    private int linked;
    private boolean deleted;
    private boolean reversed;
    private int mode;
    private ChartGroup chart;
    private Rect bounds;
    private boolean threeD;
    private boolean grouped;
    private boolean firstSubtype;
    private boolean secondSubtype;
    private boolean merged;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getOrientation() {
        return position;
    }

    /** Whether the axis runs along x: it stands at the bottom or the top. */
    boolean isHorizontal() {
        return position == 0 || position == 3;
    }

    /** The id of the axis this one crosses. */
    int getLinked() {
        return linked;
    }

    void link(Axis other) {
        linked = other.getId();
    }

    boolean isDeleted() {
        return deleted;
    }

    boolean isReversed() {
        return reversed;
    }

    /**
     * The mode the reader gives the axes of bar series: 1 for a primary axis that is kept, 0 for a
     * secondary axis that is deleted.
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    void setChart(ChartGroup chart) {
        this.chart = chart;
    }

    void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    boolean is3D() {
        return threeD;
    }

    void set3D(boolean value) {
        threeD = value;
    }

    boolean isGrouped() {
        return grouped;
    }

    void setGrouped(boolean value) {
        grouped = value;
    }

    /** Set when the series on the axis have grouping 1 (slot 12). */
    void setFirstSubtype(boolean value) {
        firstSubtype = value;
    }

    /** Set when the series on the axis have grouping 2 (slot 12). */
    void setSecondSubtype(boolean value) {
        secondSubtype = value;
    }

    /** Marks a copy that replaced a dependent axis of the plot area. */
    void setMerged(boolean value) {
        merged = value;
    }

    Axis copy() {
        try {
            return (Axis) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
