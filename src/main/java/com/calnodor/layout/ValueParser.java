package com.calnodor.layout;

/**
 * The numbers of the chart settings read from their XML values, in the order of the values in the
 * chart schema (an unknown or missing value gives the schema default).
 */
final class ValueParser {
    private ValueParser() {
    }

    private static int indexOf(String value, int defaultIndex, String... names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return defaultIndex;
    }

    /** 0 span, 1 gap, 2 zero; gap by default. */
    static int parseDispBlanksAs(String value) {
        return indexOf(value, 1, "span", "gap", "zero");
    }

    /** 0 clustered, 1 stacked, 2 percent stacked, 3 standard (ChartUtil reads 1 and 2 as stacked). */
    static int parseGrouping(String value) {
        return indexOf(value, 3, "clustered", "stacked", "percentStacked", "standard");
    }

    /** 0 bars (horizontal), 1 columns. */
    static int parseBarDir(String value) {
        return indexOf(value, 1, "bar", "col");
    }

    /** 0 box, 1 cone, 2 cone to max, 3 cylinder, 4 pyramid, 5 pyramid to max. */
    static int parseShape(String value) {
        return indexOf(value, 0, "box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax");
    }

    /** 0 the bubble area, 1 its width. */
    static int parseSizeRepresents(String value) {
        return indexOf(value, 0, "area", "w");
    }

    /** 1 pie of pie (the default), 0 bar of pie (SunburstLayout draws a second pie for 1, a stacked bar otherwise). */
    static int parseOfPieType(String value) {
        return indexOf(value, 1, "bar", "pie");
    }

    /** 0 automatic, 1 custom, 2 percentage, 3 position, 4 value. */
    static int parseSplitType(String value) {
        return indexOf(value, 0, "auto", "cust", "percent", "pos", "val");
    }

    /** 0 standard, 1 marker, 2 filled. */
    static int parseRadarStyle(String value) {
        return indexOf(value, 0, "standard", "marker", "filled");
    }

    /** 0 none, 1 line, 2 line and marker, 3 marker, 4 smooth, 5 smooth and marker. */
    static int parseScatterStyle(String value) {
        return indexOf(value, 3, "none", "line", "lineMarker", "marker", "smooth", "smoothMarker");
    }

    /** Axis position: 0 bottom, 1 left, 2 right, 3 top (as Axis numbers the sides). */
    static int parseAxisPosition(String value) {
        return indexOf(value, 0, "b", "l", "r", "t");
    }

    /** Tick marks: 0 none, 1 inside, 2 outside, 3 across. */
    static int parseTickMark(String value) {
        return indexOf(value, 3, "none", "in", "out", "cross");
    }

    /** Tick label position: 0 next to the axis, 1 high, 2 low, 3 none. */
    static int parseTickLabelPosition(String value) {
        return indexOf(value, 0, "nextTo", "high", "low", "none");
    }

    /** Legend position: 0 bottom, 1 top right, 2 left, 3 right, 4 top. */
    static int parseLegendPosition(String value) {
        return indexOf(value, 3, "b", "tr", "l", "r", "t");
    }
}
