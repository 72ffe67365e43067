// Stand-in for the maker's metrics reporter: it keeps the recorded metrics in memory, in order.
// The other ConversionReporter classes extend it.
package com.amazon.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversionReporter {
    private final List<Metric> metrics = Collections.synchronizedList(new ArrayList<>());

    public void record(String name, String detail, long value, String dimension, Metric.MetricType type) {
        metrics.add(new Metric(name, detail, value, dimension, type));
    }

    public void addMetric(String name, String detail, long value, String dimension, Metric.MetricType type) {
        record(name, detail, value, dimension, type);
    }

    /** The reporter's own (synchronized) list: changes to it change the reporter. */
    public List<Metric> getMetrics() {
        return metrics;
    }
}
