package com.calnodor.layout;

/**
 * The error bars of a series in one direction (c:errBars): which sides are drawn, whether they end
 * in caps, and the points the plus and minus bars end at; a relative bar starts from its base
 * point instead of the data point.
 */
class ErrorBar {
    private int direction;
    /**
     * Both sides are drawn until setSides says otherwise.
     */
    private boolean plus = true;
    private boolean minus = true;
    private boolean noCap;
    private boolean relative;
    private DataPoint baseValue;
    private DataLabel lineFormat;
    /**
     * The value links are made once and never replaced, so callers fill them in place.
     */
    private final DataLink plusValues = new DataLink(false);
    private final DataLink minusValues = new DataLink(false);

    void setDirection(int value) {
        // 0 for x, 1 for y; the value is stored unchecked.
        direction = value;
    }

    /** Which sides are drawn: both, only the plus side or only the minus side. */
    void setSides(boolean plusSide, boolean minusSide) {
        plus = plusSide;
        minus = minusSide;
    }

    void setNoCap(boolean value) {
        noCap = value;
    }

    void setLineFormat(DataLabel value) {
        lineFormat = value;
    }

    /** 0 for x, 1 for y. */
    int getDirection() {
        return direction;
    }

    boolean hasPlus() {
        return plus;
    }

    boolean hasMinus() {
        return minus;
    }

    boolean hasNoCap() {
        return noCap;
    }

    /** Whether the bars start from the base point rather than from each data point. */
    boolean isRelative() {
        return relative;
    }

    DataPoint getBaseValue() {
        return baseValue;
    }

    /** The line of the bars (c:spPr/a:ln), or null for the default line. */
    DataLabel getLineFormat() {
        return lineFormat;
    }

    DataLink getPlusValues() {
        return plusValues;
    }

    DataLink getMinusValues() {
        return minusValues;
    }
}
