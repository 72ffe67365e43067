// Stand-in for the maker's metrics library: one recorded metric. The other Metric classes
// (com.amazon.conversion.common, com.amazon.common.metrics) extend it and share its MetricType.
package com.amazon.common.util;

public class Metric {
    public enum MetricType {
        COUNT_METRIC, ERROR_METRIC, TIME_METRIC
    }

    private String name;
    private final String detail;
    private final long value;
    private final String dimension;
    private final MetricType type;

    public Metric(String name, String detail, long value, String dimension, MetricType type) {
        this.name = name;
        this.detail = detail;
        this.value = value;
        this.dimension = dimension;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public long getValue() {
        return value;
    }

    public String getDimension() {
        return dimension;
    }

    /** The dimension: the file extension of the converted document. */
    public String getExtension() {
        return dimension;
    }

    public MetricType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + name + (detail == null ? "" : "." + detail) + "=" + value
                + (dimension == null ? "" : " [" + dimension + "]");
    }
}
