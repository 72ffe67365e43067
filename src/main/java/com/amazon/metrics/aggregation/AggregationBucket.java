/*
 * Holds the aggregated metrics for one host and merges each incoming metric by name. String
 * metrics and plain statistics keep the last value per name. Sums and counters accumulate value
 * and count in the unit of the first entry, and averages keep a count-weighted mean. Dimensioned
 * values are all kept in a list, with a per-name index used only to align units with an earlier
 * entry of the same dimension set. Dimensioned counts are merged into one entry per name and
 * dimension set. Each add method locks one collection of its category, and the getters return
 * views or fresh lists for flushing.
 */
package com.amazon.metrics.aggregation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

public class AggregationBucket {
	/**
	 * Keyed by metric name; put replaces, so only the last string per name survives.
	 */
	private final HashMap<String, StringMetric> stringMetrics = new HashMap<String, StringMetric>();

	private final HashMap<String, StatisticMetric> statistics = new HashMap<String, StatisticMetric>();

	private final HashMap<String, StatisticMetric> counters = new HashMap<String, StatisticMetric>();

	private final HashMap<String, StatisticMetric> sums = new HashMap<String, StatisticMetric>();

	private final HashMap<String, StatisticMetric> averages = new HashMap<String, StatisticMetric>();

	/**
	 * Maps a name to the first entry seen for each distinct dimension set; used only to find the
	 * unit an arriving value should be converted to.
	 */
	private final HashMap<String, List<DimensionedValueMetric>> dimensionedValuesByName = new HashMap<String, List<DimensionedValueMetric>>();

	/**
	 * Every dimensioned value in arrival order, including ones whose dimensions repeat; this list
	 * is what flush sends.
	 */
	private final List<DimensionedValueMetric> dimensionedValues = new LinkedList<DimensionedValueMetric>();

	/**
	 * One merged entry per name and dimension set, each a copy owned by this bucket.
	 */
	private final HashMap<String, List<DimensionedCountMetric>> dimensionedCountsByName = new HashMap<String, List<DimensionedCountMetric>>();

	private final Dimension2 host;

	public AggregationBucket(Dimension2 host2) {
		this.host = host2;
	}

	public void addStringMetric(StringMetric metric) {
		synchronized (this.stringMetrics) {
			this.stringMetrics.put(metric.getName(), metric);
		}
	}

	public void addStatistic(StatisticMetric metric) {
		synchronized (this.statistics) {
			this.statistics.put(metric.getName(), metric);
		}
	}

	public void addSum(StatisticMetric metric) {
		synchronized (this.sums) {
			StatisticMetric rawTotalValue = this.sums.get(metric.getName());
			if (rawTotalValue == null) {
				// The first metric per name is copied, so later in-place updates never touch the
				// caller's object.
				StatisticMetric totalValue = new StatisticMetric(metric);
				this.sums.put(totalValue.getName(), totalValue);
			} else {
				// Example: running total 2 s and incoming 500 ms, which converts to 0.5; the total
				// becomes 2.5 s and the counts are added.
				double currentValue = metric.convertValue(rawTotalValue.getUnit());
				rawTotalValue.setValue(rawTotalValue.getValue() + currentValue);
				rawTotalValue.setCount(rawTotalValue.getCount() + metric.getCount());
			}
		}
	}

	// Keeps a count-weighted running mean in the unit of the first recorded value.
	public void addAverage(StatisticMetric metric) {
		synchronized (this.averages) {
			StatisticMetric rawAverageValue = this.averages.get(metric.getName());
			if (rawAverageValue == null) {
				StatisticMetric averageValue = new StatisticMetric(metric);
				this.averages.put(averageValue.getName(), averageValue);
			} else {
				// Example: mean 10 over count 2 plus value 4 with count 1 gives (4*1 + 10*2) / 3 =
				// 8 with count 3. The incoming value is converted to the stored unit first, and if
				// both counts are zero the division yields NaN.
				rawAverageValue.setValue((metric.convertValue(rawAverageValue.getUnit()) * metric.getCount() + rawAverageValue.getValue()
				    * rawAverageValue.getCount())
				    / (metric.getCount() + rawAverageValue.getCount()));

				rawAverageValue.setCount(metric.getCount() + rawAverageValue.getCount());
			}
		}
	}

	/**
	 * Same accumulation as addSum but in a separate map, so a name used both as sum and as counter
	 * keeps two independent totals.
	 */
	public void addCounter(StatisticMetric metric) {
		synchronized (this.counters) {
			StatisticMetric totalValue = this.counters.get(metric.getName());
			if (totalValue == null) {
				StatisticMetric counter = new StatisticMetric(metric);
				this.counters.put(counter.getName(), counter);
			} else {
				double currentValue = metric.convertValue(totalValue.getUnit());
				totalValue.setValue(totalValue.getValue() + currentValue);
				totalValue.setCount(totalValue.getCount() + metric.getCount());
			}
		}
	}

	public void addDimensionedValue(DimensionedValueMetric metric) {
		// The name index is read and written only inside this block, under the same lock as the
		// list.
		synchronized (this.dimensionedValues) {
			List<DimensionedValueMetric> group = this.dimensionedValuesByName.get(metric.getName());
			if (group == null) {
				List<DimensionedValueMetric> newGroup = new ArrayList<DimensionedValueMetric>(5);
				newGroup.add(metric);
				this.dimensionedValuesByName.put(metric.getName(), newGroup);
			} else {
				// A matching entry is used only for its unit; the incoming metric is not merged
				// into it.
				DimensionedValueMetric match = findMatching(metric, group);
				if (match == null) {
					// A new dimension set becomes the reference entry for later values with the
					// same set.
					group.add(metric);
				} else {
					// Example: first entry 3 s with dimensions {A}, then 250 ms with {A} is
					// appended as a new entry of 0.25 s.
					if (!metric.getUnit().equals(match.getUnit())) {
						Unit<?> newUnit = match.getUnit();
						double newValue = metric.convertValue(newUnit);
						metric = new DimensionedValueMetric(metric.getHost(), metric.getName(), newValue, newUnit, metric.getDimensions());
					}
				}
			}
			this.dimensionedValues.add(metric);
		}
	}

	public void addDimensionedCount(DimensionedCountMetric metric) {
		synchronized (this.dimensionedCountsByName) {
			// The copy is stored rather than the caller's object, because a later merge mutates
			// the stored entry.
			DimensionedCountMetric copy = new DimensionedCountMetric(metric);
			List<DimensionedCountMetric> group = this.dimensionedCountsByName.get(metric.getName());

			if (group == null) {
				List<DimensionedCountMetric> newGroup = new ArrayList<DimensionedCountMetric>(5);
				newGroup.add(copy);
				this.dimensionedCountsByName.put(metric.getName(), newGroup);
			} else {
				DimensionedCountMetric match = findMatching(metric, group);

				if (match == null) {
					group.add(copy);
				} else {
					int newCount = metric.getCount() + match.getCount();
					// Example: stored 0.5 with count 4 and incoming 1.0 with count 1 give (1*1.0 +
					// 4*0.5) / 5 = 0.6 and count 5. No unit conversion applies here, and two zero
					// counts give NaN.
					double newValue = (metric.getCount() * metric.getValue() + match.getCount() * match.getValue()) / newCount;
					match.setCount(newCount);
					match.setValue(newValue);
				}
			}
		}
	}

	/**
	 * An empty dimension array matches only an entry that also has none; otherwise the two
	 * dimension sets must be equal.
	 */
	private <T extends DimensionedItem> T findMatching(T metric, List<T> group) {
		if (0 == metric.getDimensions().length) {
			return findWithoutDimensions(group);
		}
		return findWithSameDimensions(metric, group);
	}

	private static <T extends DimensionedItem> T findWithoutDimensions(List<T> group) {
		T match = null;

		for (T item : group) {
			if (0 == item.getDimensions().length) {
				match = item;
				break;
			}
		}
		return match;
	}

	// Dimensions are compared as sets, so their order does not matter.
	private static <T extends DimensionedItem> T findWithSameDimensions(T item, List<T> group) {
		T match = null;
		// Duplicates in the array collapse in the set, so {A, A} matches {A}, and order is
		// ignored.
		HashSet<MetricOption> givenDimensions = new HashSet<MetricOption>(Arrays.asList(item.getDimensions()));

		for (T candidate : group) {
			HashSet<MetricOption> discoveredDimensions = new HashSet<MetricOption>(Arrays.asList(candidate.getDimensions()));

			if (discoveredDimensions.equals(givenDimensions)) {
				match = candidate;
				break;
			}
		}
		return match;
	}

	/**
	 * Returns the map's live values view, not a copy.
	 */
	public Iterable<StringMetric> getStringMetrics() {
		return this.stringMetrics.values();
	}

	public Iterable<StatisticMetric> getStatistics() {
		return this.statistics.values();
	}

	public Iterable<StatisticMetric> getCounters() {
		return this.counters.values();
	}

	public Iterable<StatisticMetric> getSums() {
		return this.sums.values();
	}

	public Iterable<StatisticMetric> getAverages() {
		return this.averages.values();
	}

	public Iterable<DimensionedValueMetric> getDimensionedValues() {
		return Collections.unmodifiableList(this.dimensionedValues);
	}

	/**
	 * Builds a fresh list across all names; its order follows HashMap iteration and is
	 * unspecified.
	 */
	public Iterable<DimensionedCountMetric> getDimensionedCounts() {
		if (this.dimensionedCountsByName.isEmpty()) return Collections.emptyList();
		return Collections.unmodifiableList(flatten(this.dimensionedCountsByName.values()));
	}

	private List<DimensionedCountMetric> flatten(Collection<List<DimensionedCountMetric>> valuesList) {
		List<DimensionedCountMetric> output = new ArrayList<DimensionedCountMetric>();
		for (List<DimensionedCountMetric> values : valuesList) {
			output.addAll(values);
		}
		return output;
	}

	/**
	 * Only dimensioned data counts here; a bucket holding just strings or statistics reports
	 * false, which flush uses to decide whether an unsupported child needs a log entry.
	 */
	public boolean hasData() {
		return (this.dimensionedValues.size() > 0) || (this.dimensionedCountsByName.size() > 0);
	}

	public Dimension2 getHost() {
		return this.host;
	}
}
