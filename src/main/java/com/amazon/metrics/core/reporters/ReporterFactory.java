/*
 * Produces a reporter per call; the factories here wrap one another to stack sampling, concurrency
 * limits, async delivery and aggregation.
 */
package com.amazon.metrics.core.reporters;

public interface ReporterFactory {
    Reporter createReporter();
}
