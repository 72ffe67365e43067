package com.calnodor.layout;

/** A section as the holder of section attributes: set directly, or their defaults. */
interface Markable {
    Object getSectionAttribute(int key);

    /**
     * Asked separately from getSectionAttribute, so an implementation can tell a set value from a
     * fallback.
     */
    Object getSectionDefault(int key);

    void setSectionAttribute(int key, Object value);

    /**
     * After clearing, only the defaults remain.
     */
    void clearSectionAttributes();
}
