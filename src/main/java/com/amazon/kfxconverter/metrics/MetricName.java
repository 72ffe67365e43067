/*
 * Names each entry of the conversion metrics JSON by the key string written for it; getValue
 * returns that string, which usually differs from the constant's name.
 */
package com.amazon.kfxconverter.metrics;

/**
 * Names of the entries of the conversion metrics JSON.
 */
public enum MetricName {
    CONVERSION_METRICS("conversionMetrics"),
    COUNT_METRICS("countMetrics"),
    PATH_TO_MASTERMOBI("pathToMasterMobi"),
    PATH_TO_KDF("pathToKdf"),
    PATH_TO_CANONICAL_YJ("pathToCanonicalYj"),
    PATH_TO_KINDLEGEN_LOG("pathToKindlegenLog"),
    /**
     * Refer to this constant by its name as it stands; the key written is pathToLocationFile.
     */
    PATH_TO_lOCATION_FILE("pathToLocationFile"),
    PROCESS_STATUS("processStatus"),
    FILE_METRICS("fileMetrics"),
    INPUT_FILE_SIZE("inputFileSize"),
    INPUT_FILE_TYPE("inputFileType"),
    INPUT_TEXT_SIZE("inputTextSize"),
    INPUT_IMAGE_SIZE("inputImageSize"),
    OUTPUT_MOBI_FILE_SIZE("outputMobiFileSize"),
    OUTPUT_YJ_FILE_SIZE("outputYjFileSize"),
    LANGUAGE("language"),
    MOBI_CONVERSION_STATUS("mobiConversionStatus"),
    KDF_CONVERSION_STATUS("kdfConversionStatus"),
    FAILURES("failures"),
    LATENCIES("latencies"),
    ENAHNCEMENTS("enhancements"),
    KPR_ERRORS("kprErrors"),
    WORD_CONVERSION_METRICS("wordConversionMetrics"),
    /**
     * The end-to-end latency is written under the short key E2E rather than a camel-case name.
     */
    END_TO_END_LATENCY("E2E"),
    /**
     * From here on, each key is the same short uppercase string as its constant name.
     */
    ET("ET"),
    SC("SC"),
    ISF("ISF"),
    CSVS("CSVS"),
    ETL("ETL"),
    ETSC("ETSC");

    private final String value;

    MetricName(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
