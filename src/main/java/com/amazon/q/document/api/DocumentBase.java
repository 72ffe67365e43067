package com.amazon.q.document.api;

/**
 * Base of the document views; closing releases what the view holds and throws nothing.
 */
public interface DocumentBase extends AutoCloseable {
    /**
     * Redeclared without throws, so try-with-resources needs no catch for close.
     */
    @Override
    void close();
}
