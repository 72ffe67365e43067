package com.calnodor.layout;

/** Thrown when a document is loaded whose format the engine cannot read. */
public class UnsupportedFileFormatException extends Exception {
    /**
     * A checked exception: callers that load documents must declare or handle it.
     */
    public UnsupportedFileFormatException(String message) {
        super(message);
    }
}
