/*
 * Lists the conversion stages; each carries a short code, returned by getValue, that is the
 * stage's key in the metrics JSON and in the collector input.
 */
package com.amazon.kfxconverter.metrics;

/**
 * Keys under which metrics data is recorded.
 */
public enum MetricKey {
    WORDTOEPUB("WC"),
    STRIPSOURCE("SS"),
    CREATEMOBI("CM"),
    CREATEYJ("CY"),
    IMGOPTIMISATION("IMGOP"),
    CREATEPOSMAP("CPM"),
    CREATELOCMAP("CLM"),
    CREATEPOSMAPLOCMAP("CPL"),
    PROCESSEPUB("PEPUB"),
    ENDPROCESS("EP");

    private final String mValue;

    MetricKey(final String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
