package com.amazon.yjhtmlmapper.exception;

/**
 * The style map could not be read.
 */
public class StyleMapLoadException extends Exception {
    /**
     * Keeps the underlying cause for the stack trace.
     */
    public StyleMapLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
