package com.calnodor.layout;

/** A width given as a percentage of its container (ODF rel-width). */
class ScaleSetting {
    /**
     * 0 until set; no range is checked.
     */
    private double percent;

    double getPercent() { return percent; }
    void setPercent(double value) { percent = value; }
}
