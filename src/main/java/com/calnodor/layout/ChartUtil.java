package com.calnodor.layout;

/**
 * Helpers shared by the chart layouts and series writers. The grouping of a series group is read
 * from its slot 12: 1 for stacked and 2 for stacked to 100%.
 */
final class ChartUtil {
    private ChartUtil() {
    }

    static boolean isStacked(LabelSeries series) {
        int grouping = grouping(series);
        return grouping == 1 || grouping == 2;
    }

    static boolean isPercentStacked(LabelSeries series) {
        return grouping(series) == 2;
    }

    private static int grouping(LabelSeries series) {
        return ((Integer) series.getProperties().get(12)).intValue();
    }
}
