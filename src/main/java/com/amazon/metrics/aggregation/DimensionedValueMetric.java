/*
 * Immutable dimensioned value with a unit; AggregationBucket converts a value by building a new
 * instance rather than changing an existing one.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

public class DimensionedValueMetric implements DimensionedItem {
	private final Dimension2 host;

	private final String name;

	private final double value;

	private final Unit<?> unit;

	private final MetricOption[] dimensions;

	public DimensionedValueMetric(Dimension2 host, String name, double value, Unit<?> unit, MetricOption... dimensions) {
		this.host = host;
		this.name = name;
		this.value = value;
		this.unit = unit;
		this.dimensions = dimensions;
	}

	public Dimension2 getHost() {
		return this.host;
	}

	public String getName() {
		return this.name;
	}

	public double getValue() {
		return this.value;
	}

	public Unit<?> getUnit() {
		return this.unit;
	}

	@Override
	public MetricOption[] getDimensions() {
		return this.dimensions;
	}

	/**
	 * Converts this value from its own unit into newUnit using Unit's converter.
	 */
	public double convertValue(Unit<?> newUnit) {
		// The raw cast accepts any Unit<?>, but the two units must be convertible into each other.
		return getUnit().getConverterTo((Unit) newUnit).convert(getValue());
	}

	/**
	 * Gives the SI unit behind this one, such as seconds for milliseconds.
	 */
	public Unit<?> getBaseUnit() {
		return getUnit().toSI();
	}
}
