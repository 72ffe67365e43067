/*
 * Immutable string metric for one host and name; the value is null when recordString received
 * null.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;

public class StringMetric {
	private final Dimension2 host;

	private final String name;

	private final String value;

	public StringMetric(Dimension2 host, String name, String value) {
		this.host = host;
		this.name = name;
		this.value = value;
	}

	public Dimension2 getHost() {
		return this.host;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}
}
