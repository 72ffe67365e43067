package com.amazon.metrics.core.decorators;

import java.util.Objects;

/**
 * An extra dimension (name and value) attached to a metric or ratio. Options are compared as values,
 * so aggregation can match entries that carry the same set of dimensions.
 */
public final class MetricOption {
    private final String name;
    private final String value;

    public MetricOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetricOption)) return false;
        MetricOption other = (MetricOption) o;
        // Either field may be null; two options with the same name and value are equal.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // Example: name "color" and value "red" give "color=red"; a null shows as "null".
        return name + "=" + value;
    }
}
