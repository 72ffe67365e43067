package com.calnodor.layout;

/**
 * The 3D view of a chart (c:view3D): the elevation (rotX) and rotation (rotY) in degrees, the
 * depth and height as percentages of the width, and whether the axes stay at right angles (no
 * perspective).
 */
class AngleSettings {
    /**
     * Defaults: elevation 15, rotation 20, depth and height 100 percent, right-angled axes.
     */
    private int elevation = 15;
    private int rotation = 20;
    private int depthPercent = 100;
    private int heightPercent = 100;
    private boolean rightAngleAxes = true;

    /** Whether the chart is drawn with right-angled axes (flat, no perspective). */
    boolean isFlat() {
        return this.rightAngleAxes;
    }

    void setFlat(boolean value) {
        this.rightAngleAxes = value;
    }

    /** The elevation (rotX) in degrees. */
    int getStart() {
        // Another name for getElevation.
        return this.elevation;
    }

    int getElevation() {
        return this.elevation;
    }

    void setElevation(int value) {
        this.elevation = value;
    }

    /** The rotation (rotY) in degrees. */
    int getSweep() {
        // Another name for getRotation.
        return this.rotation;
    }

    int getRotation() {
        return this.rotation;
    }

    void setRotation(int value) {
        this.rotation = value;
    }

    /** The depth as a percentage of the width. */
    int getDepth() {
        return this.depthPercent;
    }

    void setDepth(int value) {
        this.depthPercent = value;
    }

    /** The depth as a ratio of the width. */
    float getSweepRatio() {
        // A depth of 150 percent gives 1.5.
        return this.depthPercent / 100f;
    }

    /** The height as a percentage of the width (the thickness of a 3D pie, in tenths when divided by 1000). */
    float getOffsetScale() {
        // Returns the percentage itself, not a ratio, unlike getSweepRatio.
        return this.heightPercent;
    }

    void setHeightPercent(int value) {
        this.heightPercent = value;
    }
}
