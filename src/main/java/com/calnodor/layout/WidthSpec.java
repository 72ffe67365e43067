package com.calnodor.layout;

/**
 * The width of a table column or cell during TableLayoutEngine's layout: a preferred width in
 * twips, a percent (in fiftieths, 5000 = 100%) for percent widths, and the min content width.
 */
class WidthSpec {
    private int preferred;
    private int percent;
    private boolean isPercent;
    private int contentWidth;

    /**
     * Percent stays 0 and isPercent false.
     */
    WidthSpec(int preferred) {
        this.preferred = preferred;
    }

    /**
     * The percent is kept, but isPercent stays false; only percent() sets it.
     */
    WidthSpec(int preferred, int percent) {
        this.preferred = preferred;
        this.percent = percent;
    }

    /**
     * Preferred is 0. Example: percent(2500) stands for 50%.
     */
    static WidthSpec percent(int percent) {
        WidthSpec width = new WidthSpec(0, percent);
        width.isPercent = true;
        return width;
    }

    boolean isPercent() {
        return isPercent;
    }

    int getPreferred() {
        return preferred;
    }

    void setPreferred(int value) {
        preferred = value;
    }

    /** The width the cells asked for. */
    int getRequestedWidth() {
        // The same field as getPreferred.
        return preferred;
    }

    int getPercent() {
        return percent;
    }

    /**
     * Does not set isPercent.
     */
    void setPercent(int value) {
        percent = value;
    }

    /** The width the content needs at least. */
    int getMinWidth() {
        // The same field as getContentWidth.
        return contentWidth;
    }

    int getContentWidth() {
        return contentWidth;
    }

    void setContentWidth(int value) {
        contentWidth = value;
    }
}
