package com.calnodor.layout;

/**
 * Something that carries table attributes and resolves them: a row, or a table style. fetchAttr
 * gives the value set directly, else the inherited one.
 */
interface AttributeHolder {
    Object getDirectAttr(int key);

    Object fetchAttr(int key);

    /**
     * Only the inherited value, skipping any set directly on this holder.
     */
    Object fetchInheritedAttr(int key);

    void setAttr(int key, Object value);

    void clearAttrs();

    void resetAttrs();
}
