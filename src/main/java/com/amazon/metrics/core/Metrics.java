package com.amazon.metrics.core;

import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

import java.io.Closeable;
import java.util.logging.Logger;

/**
 * Provides methods which may be used to emit metrics. Methods are provided for emitting values, statistics,
 * or properties to metric consumers.
 */
public abstract class Metrics implements Closeable {
    
    /**
     * JDK logging is used here instead of the commons logging used by the other classes.
     */
    private static final Logger LOG = Logger.getLogger(Metrics.class.getName());

    public Metrics() {}

    public abstract MetricsSource getSource();

    public Metrics withNoDimensions() {
        // DimensionConstants.NONE stands for the absence of any dimension.
        return withDimension(DimensionConstants.NONE);
    }

    public abstract Metrics withDimension(Dimension2 dim);

    /**
     * The base class reports inactive; subclasses that actually record data may override this.
     */
    public boolean isActive() {
        return false;
    }

    @Override
    public abstract void close();

    public abstract void addProperty(String key, CharSequence value);

    public abstract void addValue(String key, double value);

    public void addValue(String key, double value, Unit<?> unit) {
        addSample(key, value, unit);
    }

    public void addFlag(String key, boolean flag) {
        // Flags are recorded as samples of 1.0 or 0.0, so averaging them gives the fraction of
        // true flags.
        addSample(key, flag ? 1.0 : 0.0, Unit.ONE, 1);
    }

    public void addSample(String name, double value, Unit<?> unit) {
        addSample(name, value, unit, 1);
    }

    public abstract void addSample(String name, double value, Unit<?> unit, int count);

    public void addSum(String name, double value, Unit<?> unit) {
        addSum(name, value, unit, 1);
    }

    public abstract void addSum(String name, double value, Unit<?> unit, int count);

    public void addMinimum(String name, double value, Unit<?> unit) {
        addMinimum(name, value, unit, 1);
    }

    public abstract void addMinimum(String name, double value, Unit<?> unit, int count);


    /**
     * The default only logs a warning and drops the data; subclasses that support this method
     * override it.
     */
    public void addMetricWithCount(String name, double value, int count, Unit<?> unit, MetricOption... options) {
        LOG.warning("addMetric() called on a metrics object that doesn't support this method.");
    }

    /**
     * Add metric data points with the specified name, value and unit. The metric counts a single measurement.
     */
    public void addMetric(String name, double value, Unit<?> unit, MetricOption... options) {
        // Passes a count of 1 to addMetricWithCount, so subclasses need to override only that
        // method.
        addMetricWithCount(name, value, 1, unit, options);
    }

    /**
     * Add an observation to a ratio, where the ratio represents matching events to the total
     * @param name - Name of the metric
     * @param matchCount The number of observations matching the ratio.
     * @param totalCount the total observations for the ratio.
     * @param options - An array of options for the metric
     */
    public void addRatio(String name, double matchCount, int totalCount, MetricOption... options) {
        // Like addMetricWithCount, the default drops the ratio after logging a warning.
        LOG.warning("addRatio() called on a metrics object that doesn't support this method.");
    }
}
