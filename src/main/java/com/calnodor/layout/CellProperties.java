package com.calnodor.layout;

/** The attributes of a table cell (width, merging, borders, shading...), keyed by attribute number. */
public class CellProperties extends AttributeBag {
    public CellProperties() {
    }

    /** No cell attribute has a value of its own when neither the cell nor its styles set it. */
    static Object defaultValue(int key) {
        return null;
    }

    @Override
    public CellProperties deepClone() {
        return (CellProperties) super.deepClone();
    }
}
