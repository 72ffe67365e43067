package com.calnodor.layout;

/** The attributes of a table cell (width, merging, borders, shading...), keyed by attribute number. */
public class CellProperties extends AttributeBag {
    public CellProperties() {
    }

    /** No cell attribute has a value of its own when neither the cell nor its styles set it. */
    static Object defaultValue(int key) {
        return null;
    }

    /** Horizontal merge (attribute 3030): 0 none, 1 first cell of a merged range, 2 merged into the previous cell. */
    int getHorizontalMerge() {
        Object v = get(3030);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setHorizontalMerge(int value) {
        set(3030, Integer.valueOf(value));
    }

    /** Vertical merge (attribute 3040), as for getHorizontalMerge. */
    int getVerticalMerge() {
        Object v = get(3040);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setVerticalMerge(int value) {
        set(3040, Integer.valueOf(value));
    }

    /** The cell is merged into a previous one (across or down), so its content is not shown. */
    boolean isMerged() {
        return getHorizontalMerge() == 2 || getVerticalMerge() == 2;
    }

    @Override
    public CellProperties deepClone() {
        return (CellProperties) super.deepClone();
    }
}
