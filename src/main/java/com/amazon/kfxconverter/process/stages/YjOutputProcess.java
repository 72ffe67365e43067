/*
 * Converts the processed book into a KDF folder through the YJConversion service that
 * ServiceLauncher returns, rather than through a tool run. The input is the EPUB stage's output
 * when that stage is present, else the strip stage's archive. The lines the service returns are
 * written to a UTF-8 log. The log path and the KDF folder go into the stage metrics, and the
 * folder becomes the result.
 */
package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import platform.service.launcher.ServiceLauncher;
import platform.service.launcher.YjConversionService;

/**
 * Converts the processed book to YJ (a KDF folder in the output directory) through the conversion
 * service, which also leaves its metrics under the working directory.
 */
public class YjOutputProcess extends ConversionProcess {
    private final SourceStripProcess srcStrip;
    private final EpubProcess processEpub;
    private MessageCollection result;

    public YjOutputProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            SourceStripProcess srcStrip, EpubProcess processEpub) {
        super(MetricKey.CREATEYJ, config, dependencies, logger);
        this.srcStrip = srcStrip;
        this.processEpub = processEpub;
    }

    @Override
    protected int run() throws Exception {
        YjConversionService service = ServiceLauncher.getService("YJConversion");
        // Without the service the stage fails at once, with no output path, log or result set.
        if (service == null) {
            report(ConversionStatus.FAILED, "The conversion service is not running");
            return 1;
        }
        // At least one of processEpub and srcStrip must be non-null, or this line throws.
        String input = processEpub != null ? processEpub.getStageMetrics().getOutputPath()
                : srcStrip.getStageMetrics().getOutputPath();
        // The folder is named after the original input, not the processed file: for book.mobi it
        // is book.kdf in the output directory.
        File kdfDir = new File(config.outputDirectory, FilenameUtils.getBaseName(config.originalInputFile) + ".kdf");
        List<String> report = service.convert(new File(input), kdfDir, new File(config.workDir));
        File log = new File(stageDirectory("log"), "log_" + MetricKey.CREATEYJ.getValue() + ".txt");
        FileUtils.writeLines(log, StandardCharsets.UTF_8.name(), report);
        getStageMetrics().setLogPath(log.getAbsolutePath());
        getStageMetrics().setOutputPath(kdfDir.getAbsolutePath());
        result = new MessageCollection(kdfDir.getAbsolutePath(), null);
        getStageMetrics().setResult(result);
        // No status is read from the returned lines, so run returns 0 whenever convert and the log
        // write finish without throwing.
        return 0;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
