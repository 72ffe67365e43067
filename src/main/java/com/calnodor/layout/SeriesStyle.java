package com.calnodor.layout;

/**
 * The shape properties (c:spPr) of a chart element: of a plot area, a series line, an axis, its
 * grid lines and tick marks. The chart reader fills it and ChartUtil turns it into a line style.
 */
class SeriesStyle implements Cloneable {

    private DataLabel line;
    private Palette fill;
    private boolean noFill;

    /** The colour of a solid fill, null when the element gives none. */
    Palette getFill() {
        return fill;
    }

    void setFill(Palette value) {
        fill = value;
    }

    /** Whether the element is not filled (a:noFill). */
    boolean isNoFill() {
        return noFill;
    }

    void setNoFill(boolean value) {
        noFill = value;
    }

    /** The outline (a:ln), null when the element gives none. */
    DataLabel getLine() {
        return line;
    }

    void setLine(DataLabel value) {
        line = value;
    }

    /**
     * The copy is shallow: it shares the fill and line objects, so changing them through either
     * style shows in both.
     */
    SeriesStyle copy() {
        try {
            return (SeriesStyle) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
