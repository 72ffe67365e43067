/*
 * Implements Metrics so that every overridden method, including getSource, withDimension and
 * close, throws UnsupportedOperationException. Any call on an instance therefore fails immediately
 * and nothing is recorded.
 */
package com.amazon.metrics.core;

import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

/**
 * A Metrics implementation that throws {@link UnsupportedOperationException}s in
 * all of its interface methods.
 *
 */
public class UnsupportedMetrics extends Metrics {
    /**
     * getSource throws, so an instance cannot report which factory it came from.
     */
    @Override
    public MetricsSource getSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Metrics withDimension(Dimension2 context) {
        throw new UnsupportedOperationException();
    }

    /**
     * close throws as well, so code that closes an instance after use gets the exception.
     */
    @Override
    public void close() {
        throw new UnsupportedOperationException();

    }

    @Override
    public void addProperty(String name, CharSequence value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addValue(String name, double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addSample(String name, double value, Unit<?> unit, int sampleCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addSum(String name, double sum, Unit<?> unit, int sampleCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addMinimum(String name, double minimum, Unit<?> unit, int sampleCount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addMetric(String name, double value, Unit<?> unit,
            MetricOption... options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Because this method is overridden too, no call reaches an inherited implementation from
     * Metrics.
     */
    @Override
    public void addMetricWithCount(String name, double value, int count, Unit<?> unit,
            MetricOption... options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addRatio(String name, double value, int count, MetricOption... options) {
        throw new UnsupportedOperationException();
    }

}
