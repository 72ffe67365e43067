package com.calnodor.layout;

/**
 * Converts an embedded OpenDocument chart that has no preview picture for the formats that show
 * the picture. The model has no chart renderer for such objects, so the object keeps its OLE data
 * and no picture is made.
 */
final class ChartConverter {
    private ChartConverter() {
    }

    /**
     * Leaves the shape untouched, so its OLE data is all that stays.
     */
    static void convert(AutoShape shape) {
    }
}
