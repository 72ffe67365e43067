package com.amazon.kfxconverter.metrics;

/**
 * Error codes written to the KPR errors of the metrics.
 */
public enum KprErrorCode {
    /**
     * Each code equals its constant's name, as written to the metrics.
     */
    INPUT_TYPE_CANNOT_CONVERT("INPUT_TYPE_CANNOT_CONVERT"),
    INTERNAL_ERROR("INTERNAL_ERROR");

    private final String code;

    KprErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
