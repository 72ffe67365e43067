package com.calnodor.layout;

/**
 * The legend of a chart (c:legend): where it stands (0 bottom, then the other sides).
 */
class ChartLegend implements Cloneable {
    private int position;

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Implementing Cloneable means the exception cannot occur here, so it is rethrown unchecked.
     * With one int field, the shallow copy is fully independent.
     */
    ChartLegend copy() {
        try {
            return (ChartLegend) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
