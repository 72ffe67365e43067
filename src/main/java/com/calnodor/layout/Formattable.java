package com.calnodor.layout;

/** A holder of paragraph attributes keyed by number: direct, inherited and resolved values. */
interface Formattable {
    int getRunAttributeKey(int index);

    Object getDirectRunAttribute(int key);

    int getRunAttributeCount();

    /**
     * Unlike the direct getter, the inherited and resolved getters may throw.
     */
    Object getInheritedRunAttribute(int key) throws Exception;

    Object getRunAttribute(int key) throws Exception;

    void setRunAttribute(int key, Object value);

    void removeRunAttribute(int key);

    void clearRunAttributes();
}
