package com.amazon.kfxconverter.result;

/**
 * Result of the metric collection: the collector's log.
 */
public class MetricsRecorder {
    private final String logPath;

    /**
     * The path is kept as given, with no check and null allowed.
     */
    public MetricsRecorder(String logPath) {
        this.logPath = logPath;
    }

    public String getLogPath() {
        return logPath;
    }
}
