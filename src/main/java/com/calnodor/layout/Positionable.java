package com.calnodor.layout;

/** A drawing object's own attributes, keyed by number, and its kind. */
interface Positionable {
    int getKind();

    Object getAttribute(int key);

    Object getAnyAttribute(int key);

    /**
     * Keys are bare numbers; what they mean is up to the implementing object.
     */
    void setAttribute(int key, Object value);

    void removeAttribute(int key);
}
