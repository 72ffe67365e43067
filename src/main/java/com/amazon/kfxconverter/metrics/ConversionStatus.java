package com.amazon.kfxconverter.metrics;

/**
 * Outcome of a conversion or of one of its stages.
 */
public enum ConversionStatus {
    /**
     * Only SUCCESS and PARTIALLY_SUCCESS let a dependent stage run.
     */
    SUCCESS("SUCCESS"),
    PARTIALLY_SUCCESS("PARTIALLY_SUCCESS"),
    FAILED("FAILED"),
    NOT_RUN("NOT_RUN");

    private final String value;

    ConversionStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
