package com.calnodor.layout;

/**
 * What the element readers of the XML formats (DOCX, WordML) need from the reader that runs them:
 * the document being filled, the XML reader, the parts and targets that ids name, and the end of
 * the parse.
 */
interface ReaderContext {
    /**
     * The document being filled.
     */
    DocumentBase getSection();

    StyleElementReader getReader();

    /** The bytes of the part or embedded data that the id names. */
    byte[] readBytes(String id) throws Exception;

    /** The target (file name or URI) that a relationship id names. */
    String resolveTarget(String target);

    /** Queues a node that can only be placed once the whole document is read. */
    void addDeferredNode(Node2 node);

    /**
     * An int setting for the key, or defaultValue when there is none.
     */
    int getIntValue(Object key, int defaultValue);

    void finishDocument() throws Exception;

    /**
     * Set through setDone; marks the end of the parse.
     */
    boolean isDone();

    void setDone(boolean done);
}
