package com.calnodor.layout;

/** A holder of attributes keyed by number: direct values, their defaults, and writing and clearing them. */
interface AttributeContainer {
    Object getAttribute(int key);

    /**
     * The fallback for the key, as against a value set directly.
     */
    Object getDefaultAttribute(int key);

    void setAttribute(int key, Object value);

    void clearAttributes();
}
