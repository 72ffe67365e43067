package com.amazon.q.document;

/**
 * Thrown when a lookup on a native document fails.
 */
public class DocumentException extends Exception {
    /**
     * Checked, so callers of a lookup must catch or declare it.
     */
    public DocumentException(String message) {
        super(message);
    }
}
