/*
 * Discards every recorded value and ignores close, while still answering getSource from the line
 * it was built from.
 */
package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;

class NoOpMetricsLine extends Metrics {
	/**
	 * Kept only to reach the source; no recording call is forwarded to it.
	 */
	private Metrics delegate;

	public NoOpMetricsLine(Metrics delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public MetricsSource getSource() {
		return delegate.getSource();
	}

	@Override
	public Metrics withDimension(Dimension2 dim) {
		// Returns a new line from the delegate's source, so dimensioned metrics are still recorded
		// even though this line discards its own.
		return delegate.getSource().createMetrics().withDimension(dim);
	}

	/**
	 * Empty, so closing a second time has no effect on the delegate.
	 */
	@Override
	public void close() {}

	@Override
	public void addProperty(String name, CharSequence value) {}

	@Override
	public void addValue(String name, double value) {}

	@Override
	public void addSample(String name, double value, javax.measure.unit.Unit<?> units, int count) {}

	@Override
	public void addSum(String name, double value, javax.measure.unit.Unit<?> units, int count) {}

	@Override
	public void addMinimum(String name, double value, javax.measure.unit.Unit<?> units, int count) {}

	@Override
	public void addMetric(String name, double value, javax.measure.unit.Unit<?> units, MetricOption... options) {}

	@Override
	public void addMetricWithCount(String name, double value, int count, javax.measure.unit.Unit<?> units,
			MetricOption... options) {}

	@Override
	public void addRatio(String name, double value, int count, MetricOption... options) {}

}
