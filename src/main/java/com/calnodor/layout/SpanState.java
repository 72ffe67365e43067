package com.calnodor.layout;

/**
 * The walk of TableLayout over the columns a spanning cell covers: where it is, what is left, the
 * width the cell needs and the columns give, and what kinds of preferred width the columns have.
 */
class SpanState {
    private int firstColumn;
    private int column;
    /**
     * Columns of the span still to walk; the width sums and flags gather over the columns walked
     * so far.
     */
    private int remaining;
    private Length preferredWidth;
    private WidthRange requiredRange;
    private WidthRange columnsRange;
    private double percentSum;
    private double pointsSum;
    private boolean hasAuto;
    /**
     * Both start true: before any column is looked at, the span counts as all points and all
     * percent.
     */
    private boolean allPoints = true;
    private boolean allPercent = true;

    int getFirstColumn() {
        return firstColumn;
    }

    void setFirstColumn(int value) {
        firstColumn = value;
    }

    int getColumn() {
        return column;
    }

    void setColumn(int value) {
        column = value;
    }

    int getRemaining() {
        return remaining;
    }

    void setRemaining(int value) {
        remaining = value;
    }

    Length getPreferredWidth() {
        return preferredWidth;
    }

    void setPreferredWidth(Length value) {
        preferredWidth = value;
    }

    WidthRange getRequiredRange() {
        return requiredRange;
    }

    void setRequiredRange(WidthRange value) {
        requiredRange = value;
    }

    WidthRange getColumnsRange() {
        return columnsRange;
    }

    void setColumnsRange(WidthRange value) {
        columnsRange = value;
    }

    double getPercentSum() {
        return percentSum;
    }

    void setPercentSum(double value) {
        percentSum = value;
    }

    double getPointsSum() {
        return pointsSum;
    }

    void setPointsSum(double value) {
        pointsSum = value;
    }

    boolean hasAuto() {
        return hasAuto;
    }

    void setHasAuto(boolean value) {
        hasAuto = value;
    }

    boolean isAllPoints() {
        return allPoints;
    }

    void setAllPoints(boolean value) {
        allPoints = value;
    }

    /**
     * There is no getter for this flag; it is read only through canUsePoints.
     */
    void setAllPercent(boolean value) {
        allPercent = value;
    }

    /** Point widths can be given out when some column has one, that is when not all are percent. */
    boolean canUsePoints() {
        return !allPercent;
    }
}
