package com.amazon.adapter.metrics;

/**
 * Names of the metrics the converter tools record.
 */
public enum ConversionCounter {
    POSITION_MAP("PositionMapCreationTime"),
    GRACEFUL_POSITION_MAP("GracefulPositionMap"),
    ACCURACY_SCORE("PositionMapAccuracyScore"),
    KC_WORD_CONVERSION("KCWordConversion"),
    KC_LIST_FOUND_COUNT("KCListFoundCount"),
    KC_TABLE_FOUND_COUNT("KCTableFoundCount"),
    KC_FORM_FOUND_COUNT("KCFormFoundCount"),
    KC_ANCHOR_LINK_INVALID_COUNT("KCAnchorLinkInvalidCount"),
    KC_STYLES_DROPPED_COUNT("KCStylesDroppedCount"),
    REFLOW_STYLE_SECTION_CONTENT_FEATURE("ReflowStyleSectionContentFeature");

    /** Prefix of the position map creator's metrics. */
    public static final String POSMAP_METRICS_PREFIX = "KCFPositionMapCreator";

    private final String value;

    ConversionCounter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
