package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;

/**
 * An implementation of {@link MetricsSource} that wraps the metrics created by the provided factory
 * in synchronized {@link Metrics} instances
 * 
 * Fails fast when given a null factory
 */
public final class SynchronizedMetricsFactory implements MetricsSource
{
    private final MetricsSource factory;

    public SynchronizedMetricsFactory(MetricsSource factory)
    {
        if(factory == null)
            throw new IllegalArgumentException("should not get null MetricsFactory");

        this.factory = factory;
    }

    @Override
    public Metrics createMetrics()
    {
        return SynchronizedMetricsLines.wrap(factory.createMetrics());
    }
}
