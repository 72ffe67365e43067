package com.calnodor.layout;

/** Run attributes, keyed by attribute number, set directly or resolved through styles. */
interface RunPropertyHolder extends ProtectionInfo {
    /** The key of the directly set attribute at the index. */
    int getIntProperty(int index);

    Object getRawProperty(int key);

    /**
     * The number of directly set attributes; getIntProperty takes indexes below it.
     */
    int getPropertyCount();

    Object getProperty(int key) throws Exception;

    void setProperty(int key, Object value);

    void removeProperty(int key);

    void clearProperties();

    /**
     * The paragraph attribute methods share the run attributes' storage: each forwards to its run
     * counterpart with the same key or index.
     */
    default int getParagraphAttributeKey(int index) { return getIntProperty(index); }
    default Object getDirectParagraphAttribute(int key) { return getRawProperty(key); }
    default int getParagraphAttributeCount() { return getPropertyCount(); }
    default Object getInheritedParagraphAttribute(int key) throws Exception { return getProperty(key); }
    default void setParagraphAttribute(int key, Object value) { setProperty(key, value); }
    default void removeParagraphAttribute(int key) { removeProperty(key); }
    default void clearParagraphAttributes() { clearProperties(); }
}
