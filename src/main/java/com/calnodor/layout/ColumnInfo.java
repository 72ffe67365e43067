package com.calnodor.layout;

/**
 * A table column while TableLayout computes widths: the content range and preferred width its
 * cells give it, the range and width spanning cells then leave it (from beginSpanPass on), and the
 * final width in points.
 */
class ColumnInfo {
    private final WidthRange contentRange = new WidthRange();
    /**
     * beginSpanPass replaces this range, but the content range stays as the cells left it.
     */
    private WidthRange widthRange = new WidthRange();
    private Length preferredWidth = Length.AUTO;
    private Length effectiveWidth = Length.AUTO;
    private double width;
    private int cellCount;

    void countCell() {
        cellCount++;
    }

    WidthRange getContentRange() {
        return contentRange;
    }

    Length getPreferredWidth() {
        return preferredWidth;
    }

    void setPreferredWidth(Length value) {
        preferredWidth = value;
    }

    /** The span pass starts from what the column's own cells ask for. */
    void beginSpanPass() {
        // A new object rather than a reset, so a range handed out earlier keeps its old values.
        widthRange = new WidthRange();
        widthRange.setMin(contentRange.getMin());
        widthRange.setMax(contentRange.getMax());
        // The effective width restarts at the preferred width on each pass.
        effectiveWidth = preferredWidth;
    }

    WidthRange getWidthRange() {
        return widthRange;
    }

    Length getEffectiveWidth() {
        return effectiveWidth;
    }

    void setEffectiveWidth(Length value) {
        effectiveWidth = value;
    }

    double getWidth() {
        return width;
    }

    void setWidth(double value) {
        width = value;
    }
}
