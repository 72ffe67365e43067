package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Strips the embedded source out of a MOBI or PRC input with the source stripper.
 */
public class SourceStripProcess extends ConversionProcess {
    private MessageCollection result;

    public SourceStripProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger) {
        super(MetricKey.STRIPSOURCE, config, dependencies, logger);
    }

    @Override
    protected int run() throws Exception {
        String outputDir = stageDirectory("output");
        int exitCode = runTool("standin.tools.SourceStripper", config.inputFile, outputDir);
        if (exitCode == 0) {
            String output = outputDir + File.separator + new File(config.inputFile).getName();
            getStageMetrics().setOutputPath(output);
            result = new MessageCollection(output, null);
            getStageMetrics().setResult(result);
        }
        return exitCode;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
