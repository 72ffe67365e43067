package com.calnodor.layout;

/** The attributes of a section (page size, margins, columns, section start...), keyed by attribute number. */
public class MarkerData extends AttributeBag {
    public MarkerData() {
    }

    /** No section attribute has a value of its own when the section does not set it. */
    static Object getDefault(int key) {
        // Always null, so getOrDefault gives null for any key the section does not set; the typed
        // getters below supply their own fallbacks.
        return null;
    }

    /** The value set here, else the section default. */
    Object getOrDefault(int key) {
        Object value = getDirect(key);
        return value != null ? value : getDefault(key);
    }

    @Override
    public MarkerData deepClone() {
        return (MarkerData) super.deepClone();
    }

    // Typed access for the ODT page layout reader (PageLayoutReader). Keys 2170 (text columns),
    // 2180 (line between columns), 2190 (column gap given: evenly spaced) and 2200 (page border
    // distances measured from the page edge when 1) are taken to be these; the others are the keys PageFlow reads.

    TextColumnList getColumns() {
        return (TextColumnList) get(2170);
    }

    /**
     * getColumns casts whatever is stored under 2170, so only a TextColumnList may be set there.
     */
    void setColumns(TextColumnList columns) {
        set(2170, columns);
    }

    void setLineBetween(boolean value) {
        set(2180, Boolean.valueOf(value));
    }

    void setHasColumnGap(boolean value) {
        set(2190, Boolean.valueOf(value));
    }

    void setColumnCount(int value) {
        set(2350, Integer.valueOf(value));
    }

    /**
     * Example: 0.5 in of spacing is 720 twips.
     */
    void setColumnSpacing(int twips) {
        set(2360, Integer.valueOf(twips));
    }

    void setPageNumberStyle(int value) {
        set(2320, Integer.valueOf(value));
    }

    int getMarginMode() {
        Object value = get(2200);
        // Anything but an Integer, including an unset key, reads as mode 0.
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    void setMarginMode(int value) {
        set(2200, Integer.valueOf(value));
    }

    /** The page width in twips (2260; a blank document's 12240 when unset), as a double for ratios. */
    double getPageWidth() {
        return twips(2260, 12240);
    }

    /** The left margin in twips (2280; 1800 when unset). */
    int getLeftMargin() {
        // With both default margins, a 12240-twip page leaves 8640 twips (6 in) of text width.
        return twips(2280, 1800);
    }

    /** The right margin in twips (2290; 1800 when unset). */
    int getRightMargin() {
        return twips(2290, 1800);
    }

    /**
     * A value of another type falls back to the default just as a missing one does. For example,
     * an unset 2280 gives 1800 twips, which is 1.25 in.
     */
    private int twips(int key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }
}
