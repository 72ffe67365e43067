/*
 * Buffers metrics in memory, grouped per host, and forwards the merged results to one child
 * reporter when the outermost open/close pair ends. Each record call wraps its arguments in a
 * metric object and hands it to the current BucketRegistry. The registry routes it to that host's
 * AggregationBucket, where repeated names are replaced, summed or averaged. Nested open calls only
 * raise a shared counter. The close that brings it back to zero triggers flush, which swaps in a
 * fresh registry and replays the buckets from buckets() to the child between a single open and
 * close.
 */
package com.amazon.metrics.aggregation;

import java.util.concurrent.atomic.AtomicLong;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.decorators.MetricsHelper;
import com.amazon.metrics.core.reporters.DimensionalReporter;
import com.amazon.metrics.core.reporters.Reporter;
import com.amazon.metrics.core.units.Units;
import javax.measure.unit.Unit;

public class AggregatingReporter implements DimensionalReporter {
	/**
	 * Not final because flush replaces it with an empty registry, so anything reading it sees only
	 * metrics added since the last flush.
	 */
	protected BucketRegistry registry = new BucketRegistry();

	/**
	 * Counts open calls not yet matched by close; flush runs only when close brings it to exactly
	 * zero, so two opens need two closes.
	 */
	protected final AtomicLong openCount = new AtomicLong();

	protected final Reporter childReporter;

	public AggregatingReporter(Reporter childReporter) {
		if (childReporter == null) {
			throw new IllegalArgumentException("Child reporter must not be null");
		}
		this.childReporter = childReporter;
	}

	public void open() {
		this.openCount.incrementAndGet();
	}

	/**
	 * A null value is kept as a null string rather than skipped, so it still overwrites an earlier
	 * value under the same key in the bucket.
	 */
	public void recordString(Dimension2 host, String key, CharSequence value) {
		String stringValue = null;
		if (value != null) {
			stringValue = value.toString();
		}
		this.registry.addStringMetric(new StringMetric(host, key, stringValue));
	}

	/**
	 * Plain values go to the statistics map with Units.DEFAULT and count 1, where a later value
	 * under the same key replaces the earlier one; flush sends them back through recordValue.
	 */
	public void recordValue(Dimension2 host, String key, double value) {
		this.registry.addStatistic(new StatisticMetric(host, key, value, Units.DEFAULT, 1));
	}

	public void recordStatistic(Dimension2 host, String key, double value, Unit<?> unit, int count) {
		// A null unit is replaced with Unit.ONE so later unit conversions in addSum have a unit to work
		// with.
		if (null == unit) unit = Unit.ONE;
		this.registry.addSum(new StatisticMetric(host, key, value, unit, count));
	}

	/**
	 * Routed to the bucket's counters, which add values converted into the first unit seen for the
	 * key; flush replays them through the child's recordSum.
	 */
	public void recordSum(Dimension2 host, String key, double deltaValue, Unit<?> unit, int count) {
		this.registry.addCounter(new StatisticMetric(host, key, deltaValue, unit, count));
	}

	/**
	 * The bucket keeps a count-weighted mean per key; flush replays it through recordAverage with
	 * the combined count.
	 */
	public void recordAverage(Dimension2 host, String key, double deltaValue, Unit<?> unit, int count) {
		this.registry.addAverage(new StatisticMetric(host, key, deltaValue, unit, count));
	}

	/**
	 * Every dimensioned value is kept in arrival order, with later ones converted to the unit of
	 * the first entry that has the same dimensions.
	 */
	public void recordDimensionedStatistic(Dimension2 host, String key, double value, Unit<?> unit, MetricOption... dims) {
		this.registry.addDimensionedValue(new DimensionedValueMetric(host, key, value, unit, dims));
	}

	/**
	 * Counts with the same key and dimension set merge into one entry that holds the
	 * count-weighted mean value.
	 */
	public void recordDimensionedCount(Dimension2 host, String key, double value, int count, MetricOption... dims) {
		this.registry.addDimensionedCount(new DimensionedCountMetric(host, key, value, count, dims));
	}

	// Aggregated metrics are forwarded once the last open reporter is closed.
	public void close() {
		if (this.openCount.decrementAndGet() == 0L) flush();
	}

	protected Iterable<AggregationBucket> buckets() {
		return this.registry.getBuckets();
	}

	/**
	 * Sends the buckets and starts an empty registry, so a later flush sends only what is added
	 * after this one.
	 */
	protected void flush() {
		// Read before the swap, so buckets() (which a subclass may filter) sees the registry being
		// flushed while new records land in the fresh one.
		Iterable<AggregationBucket> buckets = buckets();
		this.registry = new BucketRegistry();

		// The child is opened once for the whole flush and closed after all buckets, so it sees
		// one batch even when several hosts had data.
		this.childReporter.open();

		for (AggregationBucket bucket : buckets) {
			synchronized (bucket) {
				for (StringMetric m : bucket.getStringMetrics()) {
					this.childReporter.recordString(m.getHost(), m.getName(), m.getValue());
				}
				for (StatisticMetric m : bucket.getSums()) {
					this.childReporter.recordStatistic(m.getHost(), m.getName(), m.getValue(), m.getUnit(), m.getCount());
				}
				for (StatisticMetric m : bucket.getAverages()) {
					this.childReporter.recordAverage(m.getHost(), m.getName(), m.getValue(), m.getUnit(), m.getCount());
				}
				for (StatisticMetric m : bucket.getCounters()) {
					this.childReporter.recordSum(m.getHost(), m.getName(), m.getValue(), m.getUnit(), m.getCount());
				}
				for (StatisticMetric m : bucket.getStatistics()) {
					this.childReporter.recordValue(m.getHost(), m.getName(), m.getValue());
				}

				// Dimensioned data can only be sent to a child that MetricsHelper can present as a
				// DimensionalReporter.
				DimensionalReporter extendedReporter = MetricsHelper.asExtendedReporter(this.childReporter);
				// When the child lacks that support and the bucket holds dimensioned data, a log
				// entry is written and that data is not forwarded. If the bucket has none, the
				// else branch runs, but both lists are empty, so a null reporter is never called.
				if ((extendedReporter == null) && (bucket.hasData())) {
					MetricsHelper.logUnsupportedReporter(getClass(), this.childReporter.getClass(), false);

				} else {
					for (DimensionedValueMetric m : bucket.getDimensionedValues()) {
						extendedReporter.recordDimensionedStatistic(m.getHost(), m.getName(), m.getValue(), m.getUnit(), m.getDimensions());
					}
					for (DimensionedCountMetric m : bucket.getDimensionedCounts()) {
						extendedReporter.recordDimensionedCount(m.getHost(), m.getName(), m.getValue(), m.getCount(), m.getDimensions());
					}

				}

			}

		}

		this.childReporter.close();
	}
}
