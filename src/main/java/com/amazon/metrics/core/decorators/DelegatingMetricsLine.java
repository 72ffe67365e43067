/*
 * Forwards every Metrics call to a replaceable delegate, so subclasses can add behaviour around a
 * call or swap the delegate through getDelegate and setDelegate.
 */
package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;

/**
 * Delegates to a provided {@link Metrics}
 * 
 * Subclasses may do something before the delegate is called.
 */
public class DelegatingMetricsLine extends Metrics
{
    /**
     * Volatile so a delegate swapped by setDelegate on one thread is seen by calls on other
     * threads.
     */
    private volatile Metrics delegate;

    /**
     * @param delegate the real {@link Metrics} to delegate to
     */
    public DelegatingMetricsLine(Metrics delegate)
    {
        // A null delegate is rejected here, since every method dereferences it without checking.
        if(delegate == null)
            throw new IllegalArgumentException();

        this.delegate = delegate;
    }

    @Override
    public void addSample(String name, double value, javax.measure.unit.Unit<?> units, int count) {
        this.delegate.addSample(name, value, units, count);
    }

    @Override
    public void addValue(String name, double value) {
        this.delegate.addValue(name, value);
    }

    @Override
    public void addSum(String name, double sum, javax.measure.unit.Unit<?> units, int count) {
        this.delegate.addSum(name, sum, units, count);
    }

    @Override
    public void addProperty(String name, CharSequence value) {
        this.delegate.addProperty(name, value);
    }

    @Override
    public void addMinimum(String name, double max, javax.measure.unit.Unit<?> units, int count) {
        this.delegate.addMinimum(name, max, units, count);
    }

    @Override
    public void addMetric(String name, double value, javax.measure.unit.Unit<?> units, MetricOption... options) {
        this.delegate.addMetric(name, value, units, options);
    }

    @Override
    public void addMetricWithCount(String name, double value, int count, javax.measure.unit.Unit<?> units, MetricOption... options) {
        this.delegate.addMetricWithCount(name, value, count, units, options);
    }

    @Override
    public void addRatio(String name, double countToIncrement, int totalCountToIncrement, MetricOption... options)
    {
        this.delegate.addRatio(name, countToIncrement, totalCountToIncrement, options);
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    @Deprecated
    public MetricsSource getSource() {
        // Returns the delegate's source, not this wrapper's, unless a subclass overrides it.
        return this.delegate.getSource();
    }

    @Override
    public Metrics withDimension(Dimension2 dimension) {
        // The returned line comes straight from the delegate and is not wrapped, so calls on it
        // bypass this class and any subclass behaviour.
        return delegate.withDimension(dimension);
    }

    /**
     * Lets subclasses read the current delegate, for example to close it after swapping in a
     * replacement.
     */
    protected Metrics getDelegate()
    {
        return this.delegate;
    }

    protected void setDelegate(Metrics newDelegate)
    {
        this.delegate = newDelegate;
    }
}
