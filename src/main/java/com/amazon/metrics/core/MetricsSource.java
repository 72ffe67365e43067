package com.amazon.metrics.core;

/**
 * Factory that creates instances of {@link Metrics}.
 */
public interface MetricsSource {
    /**
     * Creates a {@link Metrics} instance
     * @return the metrics object
     */
    Metrics createMetrics();
}
