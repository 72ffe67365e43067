package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Strips the embedded source out of a MOBI or PRC input with the source stripper: its output is the
 * source archive, which the EPUB stage cleans, beside the stripped MOBI.
 */
public class SourceStripProcess extends ConversionProcess {
    private MessageCollection result;
    private String strippedMobi;

    public SourceStripProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger) {
        super(MetricKey.STRIPSOURCE, config, dependencies, logger);
    }

    @Override
    protected int run() throws Exception {
        String outputDir = stageDirectory("output");
        int exitCode = runTool("standin.tools.SourceStripper", config.inputFile, outputDir);
        // For the input "in/book.mobi", the archive is expected at "<output>/book.zip".
        String output = outputDir + File.separator + FilenameUtils.getBaseName(config.inputFile) + ".zip";
        if (exitCode != 0 || !new File(output).isFile()) {
            report(ConversionStatus.FAILED, "No source archive was stripped out of " + config.originalInputFile
                    + " (exit code " + exitCode + ")");
            return 1;
        }
        // The stripped MOBI is expected under the input's own file name. It is set only on
        // success, so getStrippedMobi() is null otherwise.
        strippedMobi = outputDir + File.separator + new File(config.inputFile).getName();
        getStageMetrics().setOutputPath(output);
        result = new MessageCollection(output, null);
        getStageMetrics().setResult(result);
        return 0;
    }

    /** The MOBI the source archive was stripped out of, once the stage has run. */
    public String getStrippedMobi() {
        return strippedMobi;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
