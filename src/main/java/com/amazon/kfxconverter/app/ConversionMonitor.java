/*
 * Finishes a conversion by joining each stage's thread, copying its StageMetrics into the
 * conversion metrics, recording the MOBI and YJ outcomes, and then writing the metrics. When any
 * stage left a message ION path, a child JVM running MessageIONMetricCollector gathers those
 * messages into the metrics output; a non-zero exit from it only logs a warning. Last, the
 * temporary directory is removed unless -saveTemps was given.
 */
package com.amazon.kfxconverter.app;

import com.amazon.kfxconverter.job.MetricsJob;
import com.amazon.kfxconverter.metrics.ConversionMetrics;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.metrics.StageMetrics;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.process.MetricCollectorProcess;
import com.amazon.kfxconverter.result.MessageCollection;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Ends a conversion: waits for the stages, puts their metrics, the MOBI and YJ outputs and
 * statuses into the conversion metrics, writes them, adds the error messages of the stages'
 * message ION files (MessageIONMetricCollector, in a child JVM) and removes the temporary
 * directory unless temporary files are kept.
 */
public class ConversionMonitor {
    private final List<ConversionProcess> processes;
    private final ConversionMetrics metrics;
    private final AppConfig config;
    private final MetricKey waitKey;

    public ConversionMonitor(List<ConversionProcess> processes, ConversionMetrics metrics, AppConfig config) {
        this(processes, metrics, config, null);
    }

    /** waitKey: the stage that finishes last, waited for first (null: in list order). */
    public ConversionMonitor(List<ConversionProcess> processes, ConversionMetrics metrics, AppConfig config,
            MetricKey waitKey) {
        this.processes = processes;
        this.metrics = metrics;
        this.config = config;
        this.waitKey = waitKey;
    }

    public void finish() throws Exception {
        // Moves any stage whose key equals waitKey to the front while keeping the others in list
        // order; with several matches, the later one ends up first.
        List<ConversionProcess> ordered = new ArrayList<>();
        for (ConversionProcess process : processes) {
            if (process.getStageMetrics().getStage() == waitKey) {
                ordered.add(0, process);
            } else {
                ordered.add(process);
            }
        }
        // Keeps insertion order, so paths reach the collector in the order the stages were joined;
        // a second stage with the same key would replace the earlier path.
        Map<MetricKey, String> messageIonFilePaths = new LinkedHashMap<>();
        for (ConversionProcess process : ordered) {
            // Blocks until the stage's thread ends, so its metrics are final before they are read;
            // a stage whose thread was never started returns at once.
            process.join();
            StageMetrics stage = process.getStageMetrics();
            metrics.addStageMetrics(stage);
            // The CREATEMOBI status becomes the overall conversion status, while the CREATEYJ
            // stage supplies the KDF status and path.
            if (stage.getStage() == MetricKey.CREATEMOBI) {
                metrics.setConversionStatus(stage.getStatus());
            } else if (stage.getStage() == MetricKey.CREATEYJ) {
                metrics.setKdfStatus(stage.getStatus());
                metrics.setKdfPath(stage.getOutputPath());
            }
            MessageCollection messages = stage.getResult();
            if (messages != null && messages.getMessageIonPath() != null) {
                messageIonFilePaths.put(stage.getStage(), messages.getMessageIonPath());
            }
        }
        // Written before the collector starts, because the collector is handed this same metrics
        // output path.
        metrics.writeMetrics();

        if (!messageIonFilePaths.isEmpty()) {
            // The collector works in an ENDPROCESS directory under the temporary directory, which
            // serves as both its working and tool directory.
            String workDir = ToolUtils.createDirectory(config.tempDirectory, MetricKey.ENDPROCESS.getValue());
            MetricCollectorProcess collector = new MetricCollectorProcess(new MetricsJob(workDir, workDir,
                    ConversionProcess.toolClasspath(config), MessageIONMetricCollector.class.getName(), "",
                    metrics.getOutputPath(), messageIonFilePaths, true));
            // A failing collector only logs where its log is; the metrics already written stand,
            // and cleanup still runs.
            if (collector.execute() != 0) {
                config.logger.warning("Collecting the error messages failed, see " + collector.getMetricsStore().getLogPath());
            }
        }

        // Cleanup runs last, after the collector has finished with its working directory; a failed
        // delete is logged at FINE and not thrown.
        if (!config.saveTemps) {
            try {
                ToolUtils.deleteDirectory(new File(config.tempDirectory));
            } catch (IOException e) {
                config.logger.log(Level.FINE, "Temporary directory not removed", e);
            }
        }
    }
}
