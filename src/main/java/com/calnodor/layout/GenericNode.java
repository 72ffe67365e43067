package com.calnodor.layout;

/**
 * An inline node that carries run attributes of its own (keyed by attribute number), and resolves
 * the ones it does not set from its paragraph and styles.
 */
public interface GenericNode {
    /**
     * The index runs from 0 to getDirectPropertyCount() - 1 and gives the key at that place.
     */
    int getDirectPropertyKey(int index);

    Object getDirectProperty(int key);

    int getDirectPropertyCount();

    /**
     * For keys the node does not set itself; it may consult paragraph and styles, hence the
     * exception.
     */
    Object fetchInheritedProperty(int key) throws Exception;

    void setProperty(int key, Object value);

    void removeProperty(int key);

    void clearProperties();

    ElementNode getOwnerParagraph();

    DocumentBase getOwnerDocument();

    ParagraphProperties getExpandedProperties(int key) throws Exception;

    ParagraphProperties getProperties();

    void setProperties(ParagraphProperties value);
}
