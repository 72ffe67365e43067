/*
 * Decides at random on each createReporter call whether to return a sampled reporter around a new
 * delegate or a NoOpReporter.
 */
package com.amazon.metrics.core.reporters;

import java.util.Random;

public class SamplingReporterFactory implements ReporterFactory {
	private final double samplingRate;
	private final ReporterFactory delegateFactory;
	private final Random random = new Random();

	public SamplingReporterFactory(double samplingRate, ReporterFactory reporterFactory) {
		if (reporterFactory == null) {
			throw new IllegalArgumentException();
		}
		if (samplingRate < 0.0D) {
			throw new IllegalArgumentException();
		}
		if (samplingRate > 1.0D) {
			throw new IllegalArgumentException();
		}
		this.samplingRate = samplingRate;
		this.delegateFactory = reporterFactory;
	}

	public Reporter createReporter() {
		if (shouldSample()) {
			return new SamplingReporter(this.samplingRate, this.delegateFactory.createReporter());
		}
		return new NoOpReporter();
	}

	private boolean shouldSample() {
		// nextDouble lies in [0, 1), so a rate of 0 never samples, a rate of 1 always does, and
		// 0.25 samples about one call in four.
		return this.random.nextDouble() < this.samplingRate;
	}
}
