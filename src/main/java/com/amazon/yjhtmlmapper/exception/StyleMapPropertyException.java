package com.amazon.yjhtmlmapper.exception;

/**
 * A style map entry or a style value that cannot be mapped.
 */
public class StyleMapPropertyException extends Exception {
    private final MappingErrorCode errorCode;

    public StyleMapPropertyException(MappingErrorCode errorCode, String message) {
        // The message is prefixed with the code, as in "INVALID_PROPERTY_VALUE: Invalid color x".
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public MappingErrorCode getErrorCode() {
        return errorCode;
    }
}
