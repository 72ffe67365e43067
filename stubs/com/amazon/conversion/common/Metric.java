// Second name of the metric stand-in; MetricType is the one of com.amazon.common.util.Metric.
package com.amazon.conversion.common;

public class Metric extends com.amazon.common.util.Metric {
    public Metric(String name, String detail, long value, String dimension, MetricType type) {
        super(name, detail, value, dimension, type);
    }
}
