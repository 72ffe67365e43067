/*
 * Holds the outcome of one pipeline stage: its fixed MetricKey, duration, message array, status,
 * and several paths and results. ConversionMetrics.addStageMetrics reads only the stage, duration,
 * message array and status, so the other fields are not part of the report it builds.
 */
package com.amazon.kfxconverter.metrics;

import com.amazon.kfxconverter.result.MessageCollection;

import org.json.JSONArray;

/**
 * Metrics data for a conversion stage.
 */
        public class StageMetrics {
            /**
             * Fixed at construction; addStageMetrics files the duration, messages and status under
             * this stage's code.
             */
            private final MetricKey stage;
    private long durationMillis;
    private JSONArray messageArray;
    private ConversionStatus status;
    private String logPath;
    private String errorMessage;
    private MessageCollection result;
    private String outputPath;
    private String resultMessagePath;

    /**
     * A new instance reports NOT_RUN with zero duration and no messages until the setters are
     * called; a null message array leaves this stage out of the failures object.
     */
    public StageMetrics(MetricKey stage) {
        this.stage = stage;
        this.durationMillis = 0;
        this.messageArray = null;
        this.status = ConversionStatus.NOT_RUN;
        this.logPath = null;
        this.errorMessage = null;
        this.result = null;
        this.outputPath = null;
    }

    public void setResult(MessageCollection result) {
        this.result = result;
    }

    public MessageCollection getResult() {
        return result;
    }

    public MetricKey getStage() {
        return stage;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public JSONArray getMessageArray() {
        return messageArray;
    }

    public void setMessageArray(JSONArray messageArray) {
        this.messageArray = messageArray;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStatus(ConversionStatus status) {
        this.status = status;
    }

    public ConversionStatus getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getResultMessagePath() {
        return resultMessagePath;
    }

    public void setResultMessagePath(String resultMessagePath) {
        this.resultMessagePath = resultMessagePath;
    }
}
