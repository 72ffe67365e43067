/*
 * Wraps a reporter so that each call is queued as a task on the given executor and the caller
 * returns at once. Calls reach the delegate on whatever thread the executor uses, and in its
 * order; only an executor that keeps order preserves open, record and close order. Dimensioned
 * calls go through MetricsHelper with the delegate instead of calling the delegate directly.
 */
package com.amazon.metrics.core.reporters;

import java.util.concurrent.Executor;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.decorators.MetricsHelper;
import javax.measure.unit.Unit;

/**
 * Hands every call to the child reporter as a task on the executor, so the caller's thread does not
 * wait for the child. Dimensioned calls reach the child only if it supports dimensions.
 */
class AsyncReporter implements DimensionalReporter {
    private final Reporter delegate;
    private final Executor executor;

    AsyncReporter(Reporter delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void open() {
        // open is only queued, so on an executor with several threads a record call made right
        // after it can run before open finishes.
        executor.execute(delegate::open);
    }

    @Override
    public void recordString(Dimension2 name, String key, CharSequence value) {
        executor.execute(() -> delegate.recordString(name, key, value));
    }

    @Override
    public void recordValue(Dimension2 name, String key, double value) {
        executor.execute(() -> delegate.recordValue(name, key, value));
    }

    @Override
    public void recordStatistic(Dimension2 name, String key, double value, Unit<?> unit, int count) {
        executor.execute(() -> delegate.recordStatistic(name, key, value, unit, count));
    }

    @Override
    public void recordAverage(Dimension2 name, String key, double value, Unit<?> unit, int count) {
        executor.execute(() -> delegate.recordAverage(name, key, value, unit, count));
    }

    @Override
    public void recordSum(Dimension2 name, String key, double value, Unit<?> unit, int count) {
        executor.execute(() -> delegate.recordSum(name, key, value, unit, count));
    }

    @Override
    public void recordDimensionedStatistic(Dimension2 name, String key, double value, Unit<?> unit, MetricOption... dims) {
        // The task captures the caller's dims array itself, so changes made to that array before
        // the task runs change what is recorded. getClass() here is this wrapper's class.
        executor.execute(() -> MetricsHelper.addMetric4(name, key, value, unit, dims, getClass(), delegate));
    }

    @Override
    public void recordDimensionedCount(Dimension2 name, String key, double value, int count, MetricOption... dims) {
        executor.execute(() -> MetricsHelper.addRatio4(name, key, value, count, dims, getClass(), delegate));
    }

    @Override
    public void close() {
        // close is only queued, so the delegate may still be open when this returns.
        executor.execute(delegate::close);
    }
}
