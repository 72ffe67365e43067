package com.amazon.kfxconverter.metrics;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.util.ToolUtils;
import com.json.tree.ParsedJson;

import java.io.File;

/**
 * Reads one count metric from metrics.json under workDir/conv_tmp/temp.
 */
public final class MetricsReader {
    public static ParsedJson readCountMetrics(AppConfig appConfig, String key) throws Exception {
        String metricsPath = appConfig.workDir
        + File.separator
        + "conv_tmp"
        + File.separator
        + "temp"
        + File.separator
        + "metrics.json";

        File metricsFile = new File(metricsPath);

        // Returns null when the file is absent or is a directory, and also when it has no count
        // metrics member.
        if (!(metricsFile.exists() && !metricsFile.isDirectory())) {
            return null;
        }

        ParsedJson jsonObject = ToolUtils.parseMetricsJson(metricsPath);

        ParsedJson countMetrics = jsonObject.getMember(MetricName.COUNT_METRICS.getValue());

        if (countMetrics.isNull()) {
            return null;
        }

        return countMetrics.asObject().get(key);
    }
}
