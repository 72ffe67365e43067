package com.amazon.metrics.core.reporters;

import com.amazon.metrics.core.Dimension2;
import e.b.c.j;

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
    public void recordStatistic(Dimension2 name, String key, double value, j<?> unit, int count) {
    }

    @Override
    public void recordAverage(Dimension2 name, String key, double value, j<?> unit, int count) {
    }

    @Override
    public void recordSum(Dimension2 name, String key, double value, j<?> unit, int count) {
    }

    @Override
    public void close() {
    }
}
