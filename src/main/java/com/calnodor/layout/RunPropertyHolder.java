package com.calnodor.layout;

/** Run attributes, keyed by attribute number, set directly or resolved through styles. */
interface RunPropertyHolder {
    /** The key of the directly set attribute at the index. */
    int getIntProperty(int index);

    Object getRawProperty(int key);

    int getPropertyCount();

    Object getProperty(int key) throws Exception;

    void setProperty(int key, Object value);

    void removeProperty(int key);

    void clearProperties();
}
