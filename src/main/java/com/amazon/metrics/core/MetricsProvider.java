package com.amazon.metrics.core;

/**
 * Provides a {@link Metrics} instance.
 */
public interface MetricsProvider {
    
    /**
     * May return the same instance on every call; the contract does not require a fresh one.
     */
    Metrics getMetrics();
}
