/*
 * Collects each finished stage's result under its stage key, in insertion order, together with the
 * install, output and log directories the conversion was set up with, plus a conversion log path
 * set later.
 */
package com.amazon.kfxconverter.context;

import com.amazon.kfxconverter.metrics.MetricKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of the finished stages, by stage key, and where the conversion log goes.
 */
public class ConversionContext {
    private final String installDirectory;
    private final String outputDirectory;
    private final String etlLocation;
    private final Map<MetricKey, Object> results = new LinkedHashMap<>();
    private String conversionLogPath;

    public ConversionContext(String installDirectory, String outputDirectory, String etlLocation) {
        this.installDirectory = installDirectory;
        this.outputDirectory = outputDirectory;
        this.etlLocation = etlLocation;
    }

    public void putResult(MetricKey key, Object result) {
        results.put(key, result);
    }

    /**
     * Returns the live map, not a copy, so callers see later results and may change them; putting
     * a key again replaces its result but keeps its first position.
     */
    public Map<MetricKey, Object> getResults() {
        return results;
    }

    public String getConversionLogPath() {
        return conversionLogPath;
    }

    public void setConversionLogPath(String conversionLogPath) {
        this.conversionLogPath = conversionLogPath;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }
}
