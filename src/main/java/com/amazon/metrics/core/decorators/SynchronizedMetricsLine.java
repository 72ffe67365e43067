/*
 * Wraps a line so each overridden call holds this wrapper's monitor while it runs, letting several
 * threads share one line; callers of SynchronizedMetricsLines.wrap receive it.
 */
package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;

/**
 * synchronizes all operations on {@link Metrics}
 */
class SynchronizedMetricsLine extends DelegatingMetricsLine
{
    /**
     * Protected, so outside this package only subclasses can construct it directly.
     */
    protected SynchronizedMetricsLine(Metrics wrapped)
    {
        super(wrapped);
    }

    @Override
    public synchronized void addSample(String name, double value, javax.measure.unit.Unit<?> units, int count) {
        super.addSample(name, value, units, count);
    }

    @Override
    public synchronized void addValue(String name, double value) {
        super.addValue(name, value);
    }

    @Override
    public synchronized void addSum(String name, double sum, javax.measure.unit.Unit<?> units, int count) {
        super.addSum(name, sum, units, count);
    }

    @Override
    public synchronized void addMetric(String name, double value, javax.measure.unit.Unit<?> units, MetricOption... options) {
        super.addMetric(name, value, units, options);
    }

    @Override
    public synchronized void addProperty(String name, CharSequence value) {
        super.addProperty(name, value);
    }

    @Override
    public synchronized void addRatio(String name, double countToIncrement, int totalCountToIncrement,
                                       MetricOption... options)
    {
        super.addRatio(name, countToIncrement, totalCountToIncrement, options);
    }

    @Override
    public synchronized void addMinimum(String name, double max, javax.measure.unit.Unit<?> units, int count) {
        super.addMinimum(name, max, units, count);
    }

    /**
     * Held under the same lock as the add calls, so a close cannot interleave with a value being
     * added.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    @Deprecated
    public synchronized MetricsSource getSource() {
        return super.getSource();
    }

    /**
     * Only the call is locked; the line returned by the delegate is not wrapped, so its own calls
     * are unsynchronized.
     */
    @Override
    public synchronized Metrics withDimension(Dimension2 dim) {
        return super.withDimension(dim);
    }
}
