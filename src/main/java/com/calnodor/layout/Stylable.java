package com.calnodor.layout;

/** A table cell's attributes: set directly (getProperty), or resolved through styles and row (getValue). */
interface Stylable {
    Object getProperty(int key);

    Object getValue(int key);

    Object getDefaultProperty(int key);

    void setProperty(int key, Object value);

    void reset();
}
