package com.calnodor.layout;

/** The attributes of a section (page size, margins, columns, section start...), keyed by attribute number. */
public class MarkerData extends AttributeBag {
    public MarkerData() {
    }

    /** No section attribute has a value of its own when the section does not set it. */
    static Object getDefault(int key) {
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
}
