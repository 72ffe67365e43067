/* Stand-in for the maker's metrics library: one recorded metric, by name, detail and file extension. */
package com.amazon.metrics.reporting;

public class Metric {
    public enum MetricType {
        COUNT_METRIC, ERROR_METRIC, TIME_METRIC
    }

    private String name;
    private final String detail;
    private final long value;
    private final String extension;
    private final MetricType type;

    public Metric(String name, String detail, long value, String extension, MetricType type) {
        this.name = name;
        this.detail = detail;
        this.value = value;
        this.extension = extension;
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

    public String getExtension() {
        return extension;
    }

    public MetricType getType() {
        return type;
    }
}
