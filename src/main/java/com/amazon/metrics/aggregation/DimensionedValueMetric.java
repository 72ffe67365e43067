package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import e.b.c.j;

/**
 * Immutable except for the dimensions array, which is kept as passed and not copied.
 */
public class DimensionedValueMetric implements DimensionedItem {
	private final Dimension2 host;

	private final String name;

	private final double value;

	private final j<?> unit;

	private final MetricOption[] dimensions;

	public DimensionedValueMetric(Dimension2 host, String name, double value, j<?> unit, MetricOption... dimensions) {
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

	public j<?> getUnit() {
		return this.unit;
	}

	@Override
	public MetricOption[] getDimensions() {
		return this.dimensions;
	}

	/**
	 * Converts this value from its own unit into newUnit using j's converter.
	 */
	public double convertValue(j<?> newUnit) {
		return getUnit().b(newUnit).a(getValue());
	}

	public j<?> getBaseUnit() {
		return getUnit().c();
	}
}
