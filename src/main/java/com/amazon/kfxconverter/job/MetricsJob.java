/*
 * Extends a ToolJob with what the message collector needs: the metrics output path, the message
 * ION file of each stage by key, and whether to stamp ET metrics.
 */
package com.amazon.kfxconverter.job;

import com.amazon.kfxconverter.metrics.MetricKey;

import java.util.Map;

/**
 * Collection of the stages' error messages into the metrics file.
 */
public class MetricsJob extends ToolJob {
    private final String metricsOutputPath;
    /**
     * Holds the caller's map as given, so changes the caller makes afterwards show through
     * getMessageIonFilePaths.
     */
    private final Map<MetricKey, String> messageIonFilePaths;
    private final boolean stampETMetrics;

    public MetricsJob(String workingDirectory, String toolDirectory, String executable, String program,
            String options, String metricsOutputPath, Map<MetricKey, String> messageIonFilePaths,
            boolean stampETMetrics) {
        super(workingDirectory, toolDirectory, executable, program, options);
        this.metricsOutputPath = metricsOutputPath;
        this.messageIonFilePaths = messageIonFilePaths;
        this.stampETMetrics = stampETMetrics;
    }

    public String getMetricsOutputPath() {
        return metricsOutputPath;
    }

    public Map<MetricKey, String> getMessageIonFilePaths() {
        return messageIonFilePaths;
    }

    public boolean getStampETMetrics() {
        return stampETMetrics;
    }
}
