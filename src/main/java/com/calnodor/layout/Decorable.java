/*
 * Declares the formatting access a drawing object offers: a whole properties object, local
 * properties loaded by bitmask, an indexed walk over set properties, and keyed reading, writing
 * and removal, with paragraph-attribute defaults built on top.
 */
package com.calnodor.layout;

/** The run formatting that a drawing object carries, and the values it inherits. */
interface Decorable extends ProtectionInfo {
    ParagraphProperties getProperties();

    void setProperties(ParagraphProperties value);

    /**
     * The loading methods declare Exception, so callers of the inherited-value paths must handle
     * failure.
     */
    ParagraphProperties loadLocalProperties(int bitmask) throws Exception;

    int getPropertyFlags(int index);

    Object getProperty(int index);

    int getPropertyCount();

    Object loadAttribute(int key) throws Exception;

    void setProperty(int key, Object value);

    void removeProperty(int key);

    void clearProperties();

    /**
     * Each paragraph-attribute default passes its argument unchanged to the matching property
     * method, so implementers supply only the property methods.
     */
    default int getParagraphAttributeKey(int index) { return getPropertyFlags(index); }
    default Object getDirectParagraphAttribute(int key) { return getProperty(key); }
    default int getParagraphAttributeCount() { return getPropertyCount(); }
    default Object getInheritedParagraphAttribute(int key) throws Exception { return loadAttribute(key); }
    default void setParagraphAttribute(int key, Object value) { setProperty(key, value); }
    default void removeParagraphAttribute(int key) { removeProperty(key); }
    default void clearParagraphAttributes() { clearProperties(); }
}
