/*
 * Wraps a child reporter so that being open holds one permit of a Semaphore shared by reporters
 * from the same factory, limiting how many are open at once. open blocks until a permit is free
 * and then opens the child. close closes the child and returns the permit even if that close
 * throws. Plain record calls pass straight through, and dimensioned ones go to MetricsHelper along
 * with this class and the child. Each successful open must be paired with exactly one close so the
 * permit count stays balanced.
 */
package com.amazon.metrics.core.reporters;

import java.util.concurrent.Semaphore;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.decorators.MetricsHelper;
import javax.measure.unit.Unit;

class ConcurrencyLimitedReporter implements DimensionalReporter {
    final Reporter childReporter;
    final Semaphore semaphore;

    ConcurrencyLimitedReporter(Semaphore semaphore, Reporter childReporter) {
        if (childReporter == null) {
            throw new IllegalArgumentException("childReporter must not be null");
        } else if (semaphore == null) {
            throw new IllegalArgumentException("semaphore must not be null");
        } else {
            this.childReporter = childReporter;
            this.semaphore = semaphore;
        }
    }

    public void open() {
        boolean acquired = false;

        // Retry until a permit is obtained, ignoring interrupts.
        while(!acquired) {
            try {
                this.semaphore.acquire();
                acquired = true;
            } catch (InterruptedException e) {
                acquired = false;
            }
        }

        // If the child's open throws, the permit is returned here so a failed open does not keep
        // it; the exception still propagates to the caller.
        boolean opened = false;
        try {
            this.childReporter.open();
            opened = true;
        } finally {
            if (!opened) {
                this.semaphore.release();
            }
        }
    }

    public void recordString(Dimension2 host, String metricName, CharSequence value) {
        this.childReporter.recordString(host, metricName, value);
    }

    public void recordValue(Dimension2 host, String metricName, double value) {
        this.childReporter.recordValue(host, metricName, value);
    }

    public void recordStatistic(Dimension2 host, String metricName, double value, Unit<?> unit, int sampleCount) {
        this.childReporter.recordStatistic(host, metricName, value, unit, sampleCount);
    }

    public void recordSum(Dimension2 host, String metricName, double deltaValue, Unit<?> unit, int sampleCount) {
        this.childReporter.recordSum(host, metricName, deltaValue, unit, sampleCount);
    }

    public void recordAverage(Dimension2 host, String metricName, double deltaValue, Unit<?> unit, int sampleCount) {
        this.childReporter.recordAverage(host, metricName, deltaValue, unit, sampleCount);
    }

    public void recordDimensionedStatistic(Dimension2 host, String metricName, double value, Unit<?> unit, MetricOption... dims) {
        MetricsHelper.addMetric4(host, metricName, value, unit, dims, this.getClass(), this.childReporter);
    }

    public void recordDimensionedCount(Dimension2 host, String metricName, double count, int dataCount, MetricOption... dims) {
        MetricsHelper.addRatio4(host, metricName, count, dataCount, dims, this.getClass(), this.childReporter);
    }

    public void close() {
        try {
            this.childReporter.close();
        } finally {
            this.semaphore.release();
        }
    }
}
