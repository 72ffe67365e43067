package com.calnodor.layout;

/** Table cell attributes, keyed by attribute number: resolved, set directly, or their defaults. */
interface ParaPropertyHolder {
    /**
     * Each key has three views: resolved, as set directly (raw), and the default.
     */
    Object getParaProperty(int key);

    Object getParaRawProperty(int key);

    Object getParaDefault(int key);

    void setParaProperty(int key, Object value);

    void clearParaProperties();
}
