package com.calnodor.layout;

/** A table cell's attributes: set directly (getProperty), or resolved through styles and row (getValue). */
interface Stylable extends ParaPropertyHolder {
    Object getProperty(int key);

    Object getValue(int key);

    Object getDefaultProperty(int key);

    void setProperty(int key, Object value);

    void reset();

    /**
     * The paragraph-property view of a cell: reads resolve through styles, while raw reads give
     * only what the cell sets.
     */
    default Object getParaProperty(int key) { return getValue(key); }
    default Object getParaRawProperty(int key) { return getProperty(key); }
    default Object getParaDefault(int key) { return getDefaultProperty(key); }
    default void setParaProperty(int key, Object value) { setProperty(key, value); }
    default void clearParaProperties() { reset(); }
}
