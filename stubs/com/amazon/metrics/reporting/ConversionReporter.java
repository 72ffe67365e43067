/*
 * Second name of the metrics reporter stand-in (see com.amazon.common.util.ConversionReporter), as
 * the Word conversion uses it: it also writes the metrics as JSON, grouped as TimeMetrics,
 * CountMetrics and ErrorMetrics, each keyed by the metric's name (and ".detail" unless only codes
 * are kept); values of the same key add up.
 */
package com.amazon.metrics.reporting;

import com.amazon.common.util.Metric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class ConversionReporter extends com.amazon.common.errors.ErrorCollector {

    public void reportMetric(String name, String detail, long value, String extension, Metric.MetricType type) {
        record(name, detail, value, extension, type);
    }

    public void add(Metric metric) {
        getMetrics().add(metric);
    }

    public void write(String path, boolean codesOnly) throws IOException {
        JSONObject time = new JSONObject();
        JSONObject count = new JSONObject();
        JSONObject error = new JSONObject();
        synchronized (getMetrics()) {
            for (Metric metric : getMetrics()) {
                JSONObject group = metric.getType() == Metric.MetricType.TIME_METRIC ? time
                        : metric.getType() == Metric.MetricType.ERROR_METRIC ? error : count;
                String key = codesOnly || metric.getDetail() == null ? metric.getName()
                        : metric.getName() + "." + metric.getDetail();
                group.put(key, group.optLong(key) + metric.getValue());
            }
        }
        JSONObject root = new JSONObject().put("TimeMetrics", time).put("CountMetrics", count).put("ErrorMetrics", error);
        FileUtils.writeStringToFile(new File(path), root.toString(), StandardCharsets.UTF_8);
    }
}
