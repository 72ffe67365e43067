/*
 * Runs the image optimiser on the YJ stage's output path. Only on a zero exit does it pass that
 * same path on as its own output path and result; on any other exit both stay unset and the exit
 * code is returned.
 */
package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Optimises the images of the YJ output in place with the image optimiser.
 */
public class ImageOptimisationProcess extends ConversionProcess {
    private final YjOutputProcess createYj;
    private MessageCollection result;

    public ImageOptimisationProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            YjOutputProcess createYj) {
        super(MetricKey.IMGOPTIMISATION, config, dependencies, logger);
        this.createYj = createYj;
    }

    @Override
    protected int run() throws Exception {
        String yjOutput = createYj.getStageMetrics().getOutputPath();
        // The tool is given only the YJ path, so it works on those files in place and no new
        // location is made.
        int exitCode = runTool("standin.tools.ImageOptimiser", yjOutput);
        if (exitCode == 0) {
            getStageMetrics().setOutputPath(yjOutput);
            result = new MessageCollection(yjOutput, null);
            getStageMetrics().setResult(result);
        }
        return exitCode;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
