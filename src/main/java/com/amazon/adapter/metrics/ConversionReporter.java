package com.amazon.adapter.metrics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Metrics of one tool run, each named "prefix.counter"; a counter recorded again is summed.
 */
public class ConversionReporter {
    private final String prefix;
    private final Map<String, Double> values = new LinkedHashMap<>();

    public ConversionReporter(String prefix) {
        this.prefix = prefix;
    }

    public synchronized void record(ConversionCounter counter, double value) {
        values.merge(prefix + "." + counter.getValue(), value, Double::sum);
    }

    /** Adds to the metric of the given name under the prefix. */
    public synchronized void addCount(String name, double value) {
        values.merge(prefix + "." + name, value, Double::sum);
    }

    public synchronized Map<String, Double> getValues() {
        return new LinkedHashMap<>(values);
    }

    /** Writes the metrics as a JSON object to the file; a failure to write is printed, not thrown. */
    public synchronized void writeReport(String path) {
        try {
            File file = new File(path);
            Files.write(file.toPath(), new JSONObject(values).toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("Could not write metrics to " + path + ": " + e.getMessage());
        }
    }
}
