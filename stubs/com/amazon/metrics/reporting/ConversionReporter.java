/*
 * Stand-in for the maker's metrics reporter of the Word conversion: keeps the metrics in order and
 * writes them as JSON, grouped as TimeMetrics, CountMetrics and ErrorMetrics, each keyed by the
 * metric's name (and ".detail" unless only codes are kept); values of the same key add up.
 */
package com.amazon.metrics.reporting;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class ConversionReporter {
    private final List<Metric> metrics = new ArrayList<>();

    public void record(String name, String detail, long value, String extension, Metric.MetricType type) {
        metrics.add(new Metric(name, detail, value, extension, type));
    }

    public void reportMetric(String name, String detail, long value, String extension, Metric.MetricType type) {
        record(name, detail, value, extension, type);
    }

    public void add(Metric metric) {
        metrics.add(metric);
    }

    /** The reporter's own list: changes to it change the reporter. */
    public List<Metric> getMetrics() {
        return metrics;
    }

    public void write(String path, boolean codesOnly) throws IOException {
        JSONObject time = new JSONObject();
        JSONObject count = new JSONObject();
        JSONObject error = new JSONObject();
        for (Metric metric : metrics) {
            JSONObject group = metric.getType() == Metric.MetricType.TIME_METRIC ? time
                    : metric.getType() == Metric.MetricType.ERROR_METRIC ? error : count;
            String key = codesOnly || metric.getDetail() == null ? metric.getName()
                    : metric.getName() + "." + metric.getDetail();
            group.put(key, group.optLong(key) + metric.getValue());
        }
        JSONObject root = new JSONObject().put("TimeMetrics", time).put("CountMetrics", count).put("ErrorMetrics", error);
        FileUtils.writeStringToFile(new File(path), root.toString(), StandardCharsets.UTF_8);
    }
}
