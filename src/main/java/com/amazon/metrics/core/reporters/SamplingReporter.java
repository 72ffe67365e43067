/*
 * Forwards every call to its delegate unchanged, and right after opening it records the sampling
 * rate as a string so the output shows what share of reporters was kept. SamplingReporterFactory
 * creates it for the sampled fraction of calls. Dimensioned calls are passed to MetricsHelper with
 * the delegate.
 */
package com.amazon.metrics.core.reporters;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.DimensionConstants;
import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.decorators.MetricsHelper;
import javax.measure.unit.Unit;

class SamplingReporter implements DimensionalReporter {
	
	private final double samplingRate;
	private final Reporter delegate;

	SamplingReporter(double samplingRate, Reporter delegate) {
		this.samplingRate = samplingRate;
		this.delegate = delegate;
	}

	@Override
	public void open() {
		this.delegate.open();
		// Must follow the delegate's open; under DimensionConstants.DEFAULT it records a rate of
		// 0.25 as the text "0.25".
		this.delegate.recordString(DimensionConstants.DEFAULT, "SamplingRate", Double.toString(this.samplingRate));
	}

	@Override
	public void recordString(Dimension2 name, String key, CharSequence value) {
		this.delegate.recordString(name, key, value);
	}

	@Override
	public void recordValue(Dimension2 name, String key, double value) {
		this.delegate.recordValue(name, key, value);
	}

	@Override
	public void recordStatistic(Dimension2 name, String key, double value, Unit<?> unit, int count) {
		this.delegate.recordStatistic(name, key, value, unit, count);
	}

	@Override
	public void recordAverage(Dimension2 name, String key, double value, Unit<?> unit, int count) {
		this.delegate.recordAverage(name, key, value, unit, count);
	}

	@Override
	public void recordSum(Dimension2 name, String key, double value, Unit<?> unit, int count) {
		this.delegate.recordSum(name, key, value, unit, count);
	}

	public void recordDimensionedStatistic(Dimension2 name, String key, double value, Unit<?> unit, MetricOption... dims) {
		MetricsHelper.addMetric4(name, key, value, unit, dims, this.getClass(), this.delegate);
	}

	public void recordDimensionedCount(Dimension2 name, String key, double count, int dataCount, MetricOption... dims) {
		MetricsHelper.addRatio4(name, key, count, dataCount, dims, this.getClass(), this.delegate);
	}

	@Override
	public void close() {
		this.delegate.close();
	}
}
