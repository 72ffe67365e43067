/*
 * Implements every Reporter call with an empty body, so code holding a Reporter can open it,
 * record strings, values, statistics, averages and sums, and close it without checking whether it
 * is sampled.
 */
package com.amazon.metrics.core.reporters;

import com.amazon.metrics.core.Dimension2;
import javax.measure.unit.Unit;

/**
 * Reporter that drops every call; handed out for units of work that are not sampled.
 */
class NoOpReporter implements Reporter {
    @Override
    public void open() {
    }

    @Override
    public void recordString(Dimension2 name, String key, CharSequence value) {
    }

    @Override
    public void recordValue(Dimension2 name, String key, double value) {
    }

    @Override
    public void recordStatistic(Dimension2 name, String key, double value, Unit<?> unit, int count) {
    }

    @Override
    public void recordAverage(Dimension2 name, String key, double value, Unit<?> unit, int count) {
    }

    @Override
    public void recordSum(Dimension2 name, String key, double value, Unit<?> unit, int count) {
    }

    /**
     * Open acquired nothing, so close has nothing to release, and none of the recorded arguments
     * is read or kept.
     */
    @Override
    public void close() {
    }
}
