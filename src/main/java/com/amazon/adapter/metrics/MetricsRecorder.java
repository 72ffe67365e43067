package com.amazon.adapter.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The process-wide sums of the times spent in named steps, by the class that measures them.
 */
public final class MetricsRecorder {

    private static final MetricsRecorder INSTANCE = new MetricsRecorder();

    private final Map<String, AtomicLong> times = new ConcurrentHashMap<String, AtomicLong>();

    private MetricsRecorder() {
    }

    public static MetricsRecorder getInstance() {
        return INSTANCE;
    }

    /** Adds the nanoseconds to the sum of the named step of the class. */
    public void addTime(final long nanos, final Class<?> owner, final String name) {
        times.computeIfAbsent(owner.getName() + "." + name, k -> new AtomicLong()).addAndGet(nanos);
    }
}
