package com.amazon.metrics.core;

/**
 * A closeable scope whose close method throws no checked exceptions.
 */
public interface MetricScope extends AutoCloseable {
    /**
     * Narrows close so that try-with-resources needs no catch for a checked exception.
     */
    @Override
    void close();
}
