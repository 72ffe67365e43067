package com.amazon.kcflocationmap.exception;

/**
 * The location data of a book (landmarks, covers) could not be read.
 */
public class LocationMapException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocationMapException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause for the stack trace.
     */
    public LocationMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
