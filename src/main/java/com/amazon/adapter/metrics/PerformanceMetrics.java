package com.amazon.adapter.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide timings in milliseconds, summed per class and name.
 */
public final class PerformanceMetrics {
    private static final PerformanceMetrics INSTANCE = new PerformanceMetrics();

    private final Map<String, Long> timings = new LinkedHashMap<>();

    private PerformanceMetrics() {
    }

    public static PerformanceMetrics getInstance() {
        return INSTANCE;
    }

    public synchronized void record(long millis, Class<?> source, String name) {
        timings.merge(source.getSimpleName() + "." + name, millis, Long::sum);
    }

    public void recordTime(long millis, Class<?> source, String name) {
        record(millis, source, name);
    }

    public synchronized Map<String, Long> getTimings() {
        return new LinkedHashMap<>(timings);
    }
}
