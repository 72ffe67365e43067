package com.calnodor.layout;

/**
 * The shape properties (c:spPr) of a chart element: of a plot area, a series line, an axis, its
 * grid lines and tick marks. The chart reader fills it and ChartUtil turns it into a line style.
 */
class SeriesStyle implements Cloneable {

    SeriesStyle copy() {
        try {
            return (SeriesStyle) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
