package com.calnodor.layout;

/** A run of grid columns that share one width while TableLayoutEngine lays out a table. */
class ColumnSpan {
    /**
     * This instance is shared, so setCount or setMerged on it would change it for every user.
     */
    static final ColumnSpan EMPTY = new ColumnSpan(0, new WidthSpec(0));

    private int count;
    private final WidthSpec width;
    private boolean merged;

    ColumnSpan(int count, WidthSpec width) {
        this.count = count;
        this.width = width;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    WidthSpec getWidth() {
        return width;
    }

    boolean isMerged() {
        return merged;
    }

    void setMerged(boolean merged) {
        this.merged = merged;
    }
}
