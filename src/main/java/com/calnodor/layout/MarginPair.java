package com.calnodor.layout;

/** The page margins of one direction (top/bottom or left/right) read from an ODF page layout, in centimetres. */
class MarginPair {
    private double startDistance;
    private double endDistance;
    private boolean hasStart;
    private boolean hasEnd;

    double getStartDistance() {
        return startDistance;
    }

    double getEndDistance() {
        return endDistance;
    }

    /** Whether the start (top or left) margin was given. */
    boolean hasStart() {
        return hasStart;
    }

    boolean hasEnd() {
        return hasEnd;
    }

    /**
     * Setting a side also marks it as given, so hasStart tells an explicit 0 cm from an absent
     * margin.
     */
    void setStart(double cm) {
        startDistance = cm;
        hasStart = true;
    }

    void setEnd(double cm) {
        endDistance = cm;
        hasEnd = true;
    }
}
