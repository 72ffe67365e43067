package com.calnodor.layout;

/** A holder of run attributes keyed by number (for a paragraph, those of its mark): direct and inherited from styles. */
interface ProtectionInfo {
    /**
     * Valid for an index from 0 to getParagraphAttributeCount() - 1; the key it returns is then
     * used with the getters.
     */
    int getParagraphAttributeKey(int index);

    Object getDirectParagraphAttribute(int key);

    int getParagraphAttributeCount();

    Object getInheritedParagraphAttribute(int key) throws Exception;

    void setParagraphAttribute(int key, Object value);

    void removeParagraphAttribute(int key);

    void clearParagraphAttributes();
}
