package com.amazon.wordconverter.util;

import com.amazon.common.util.Metric;

/**
 * The short codes under which the Word conversion's metrics are kept for KPR; a metric without
 * a code is not kept.
 */
public enum MetricsCodeMapper {
    WORD_TO_EPUB_LATENCY("WordToEpubLatency", "W2EL"),
    WORD_CONVERSION_SUCCESS("WordConversionSuccess", "WCS"),
    WORD_CONVERSION_FAILED("WordConversionFailed", "WCF"),
    HTML_FRAGMENT_FAILURE("htmlFragmentFailure", "HFF");

    private final String metricName;
    private final String code;

    MetricsCodeMapper(String metricName, String code) {
        this.metricName = metricName;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static String getMetricName(MetricsCodeMapper mapping) {
        // Static lookup of the full metric name for a mapping.
        return mapping.metricName;
    }

    /** The code of the metric's name, or null. */
    public static String getMetricsCode(Metric metric) {
        // Searches the constants in order, and the first exact, case-sensitive name match wins.
        // The names differ in case, as in "htmlFragmentFailure".
        for (MetricsCodeMapper mapping : values()) {
            if (mapping.metricName.equals(metric.getName())) {
                return mapping.code;
            }
        }
        return null;
    }
}
