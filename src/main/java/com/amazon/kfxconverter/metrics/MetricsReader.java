/*
 * Looks up one count metric in metrics.json under the work directory's conv_tmp/temp folder. It
 * returns null when the file is missing or has no COUNT_METRICS entry.
 */
package com.amazon.kfxconverter.metrics;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.util.ToolUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

public final class MetricsReader {
    public static JsonElement readCountMetrics(AppConfig appConfig, String key) throws Exception {
        String metricsPath = appConfig.workDir
        + File.separator
        + "conv_tmp"
        + File.separator
        + "temp"
        + File.separator
        + "metrics.json";

        File metricsFile = new File(metricsPath);

        // A path that is missing or is a directory gives null rather than an error.
        if (!(metricsFile.exists() && !metricsFile.isDirectory())) {
            return null;
        }

        JsonObject jsonObject = ToolUtils.parseMetricsJson(metricsPath);

        JsonElement countMetrics = jsonObject.get(MetricName.COUNT_METRICS.getValue());

        if (countMetrics == null || countMetrics.isJsonNull()) {
            return null;
        }

        // Gson returns null for an absent key, and getAsJsonObject throws if COUNT_METRICS is not
        // a JSON object.
        return countMetrics.getAsJsonObject().get(key);
    }
}
