package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Metrics;

/**
 * A static utility class to provide a means to synchronize {@link Metrics} instances
 */
public class SynchronizedMetricsLines
{
    /**
     * Wraps the {@link Metrics} with a {@link Metrics} whose methods are synchronized 
     * to prevent concurrency problems.
     */
    public static Metrics wrap(Metrics wrapped){
        return new SynchronizedMetricsLine(wrapped);
    }
    
    private SynchronizedMetricsLines(){}
}
