package com.calnodor.layout;

/** The device a chart is drawn for: its resolution in dots per inch, and one device pixel in points (unit). */
class ChartMetrics {
    final float unit;
    private final float resolution;

    ChartMetrics(float resolution) {
        this.resolution = resolution;
        // Points per device pixel: 96 dpi gives 0.75. A resolution of 0 gives infinity by float
        // division.
        this.unit = 72f / resolution;
    }

    float getResolution() {
        return this.resolution;
    }
}
