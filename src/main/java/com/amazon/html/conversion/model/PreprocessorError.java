package com.amazon.html.conversion.model;

/**
 * An error the preprocessor reported for an element, by its source id.
 */
public class PreprocessorError {
    /**
     * All three fields are final and set once at construction.
     */
    private final String errorCode;
    private final int srcId;
    private final String data;

    public PreprocessorError(String errorCode, int srcId, String data) {
        this.errorCode = errorCode;
        this.srcId = srcId;
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getSrcId() {
        return srcId;
    }

    public String getData() {
        return data;
    }
}
