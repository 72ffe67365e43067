package com.amazon.adapter.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one metrics reporter per prefix for the process.
 */
public final class MetricsFactory {
    private static final Map<String, ConversionReporter> REPORTERS = new HashMap<>();

    private MetricsFactory() {
    }

    /** A new, empty reporter for the prefix, replacing any earlier one. */
    public static synchronized ConversionReporter create(String prefix) {
        ConversionReporter reporter = new ConversionReporter(prefix);
        REPORTERS.put(prefix, reporter);
        return reporter;
    }

    /** The reporter of the prefix, created when there is none yet. */
    public static synchronized ConversionReporter getReporter(String prefix) {
        return REPORTERS.computeIfAbsent(prefix, ConversionReporter::new);
    }
}
