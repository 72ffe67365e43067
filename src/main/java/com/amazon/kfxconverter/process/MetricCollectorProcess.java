/*
 * Sets up an external metric collector as a ConversionProcess. The constructor creates its log
 * file and a MetricsRecorder over that log, which getResult returns at any time. prepareConverter
 * writes an input JSON listing each stage's message ION file and passes that file and the job's
 * metrics output path as the two arguments. run itself does no work and returns 0.
 */
package com.amazon.kfxconverter.process;

import com.amazon.kfxconverter.converter.ConverterProcess;
import com.amazon.kfxconverter.job.MetricsJob;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.result.MetricsRecorder;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * Runs the metric collector over the message ION files of the conversion stages.
 */
public class MetricCollectorProcess extends ConversionProcess {
    private MetricsRecorder metricsStore;

    public MetricCollectorProcess(MetricsJob job) {
        super(job);
        this.logPath = ToolUtils.createFile(job.getWorkingDirectory(), "log_metriccollector.txt");
        // Created up front, so getMetricsStore never returns null, even if the collector never
        // runs.
        this.metricsStore = new MetricsRecorder(logPath);
    }

    @Override
    protected void prepareEnvironment() {
        String path = ToolUtils.joinClasspathEntries(System.getenv("Path"), ((MetricsJob)job).getToolDirectory());
        this.env = new HashMap<String, String>();
        this.env.put("Path", path);
    }

    @Override
    protected void prepareConverter() throws Exception {
        ConverterProcess converter = ToolUtils.createConverterProcess(((MetricsJob)job).getExecutable(), ((MetricsJob)job).getProgram(), ((MetricsJob)job).getOptions(), ((MetricsJob)job).getToolDirectory() + java.io.File.separator);
        converter.addArgument(writeInputJson());
        converter.addArgument(((MetricsJob)job).getMetricsOutputPath());
        this.converter = converter;
    }

    /**
     * Builds {"messageIonFilePaths": {code: path}, "stampETMetrics": value}; for example, a
     * CREATEYJ entry becomes "CY" mapped to its path, and with org.json a null path drops that
     * stage. The file metricInputJson.json in the working directory is overwritten on each call,
     * and its path is returned.
     */
    private String writeInputJson() throws Exception {
        JSONObject root = new JSONObject();

        JSONObject ionPaths = new JSONObject();
        for (Map.Entry<MetricKey, String> entry: ((MetricsJob)job).getMessageIonFilePaths().entrySet()) {
            ionPaths.put(entry.getKey().getValue(), entry.getValue());
        }
        root.put("messageIonFilePaths", ionPaths);
        root.put("stampETMetrics", ((MetricsJob)job).getStampETMetrics());

        String metricInputFilePath = ToolUtils.createFile(((MetricsJob)job).getWorkingDirectory(), "metricInputJson.json");
        FileUtils.writeStringToFile(new File(metricInputFilePath), root.toString(), "UTF-8");
        return metricInputFilePath;
    }

    @Override
    protected int run() {
        return 0;
    }

    public MetricsRecorder getMetricsStore() {
        return this.metricsStore;
    }

    @Override
    public Object getResult() {
        return getMetricsStore();
    }
}
