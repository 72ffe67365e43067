package com.calnodor.layout;

/** Tells the caller of a width read whether the value was written as a percentage ("50%"). */
class MeasureHolder {
    /**
     * False unless a read sets it. A holder reused across reads keeps the last value.
     */
    private boolean percent;

    boolean isPercent() {
        return percent;
    }

    void setPercent(boolean value) {
        percent = value;
    }
}
