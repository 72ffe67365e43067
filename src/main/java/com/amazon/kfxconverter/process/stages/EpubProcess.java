/*
 * Runs the EPUB processor tool on the book and records what it produced for later stages. The
 * input is the strip stage's source archive when that stage is given, else the configured input
 * file. The file the tool produced is then looked up under the output directory by the chosen
 * format. The result pairs that file with the processor's ION report, and getResult returns it
 * once run has finished.
 */
package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Cleans the EPUB or HTML book with the EPUB processor (EpubProcessorApp, in a child JVM): an EPUB,
 * ZIP or OPF book comes out as an EPUB, an HTML book as cleaned HTML.
 */
public class EpubProcess extends ConversionProcess {
    private final SourceStripProcess srcStrip;
    private MessageCollection result;

    public EpubProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            SourceStripProcess srcStrip) {
        super(MetricKey.PROCESSEPUB, config, dependencies, logger);
        this.srcStrip = srcStrip;
    }

    @Override
    protected int run() throws Exception {
        String input = srcStrip != null ? srcStrip.getStageMetrics().getOutputPath() : config.inputFile;
        String outputDir = stageDirectory("output");
        String tempDir = stageDirectory("temp");
        // An input ToolUtils treats as HTML keeps its own extension as the format, so one string
        // drives both the tool option and the later file search. Any other input, zip and opf
        // included, becomes epub.
        String format = ToolUtils.isHtmlFile(input) ? ToolUtils.getFileExtension(input) : "epub";
        int exitCode = runTool("com.amazon.html.cleaner.app.EpubProcessorApp", input, outputDir, tempDir,
                "--output-format", format);
        String output = ToolUtils.findFileRecursive(outputDir, format);
        File report = new File(tempDir, "epubProcessorReport.ion");
        // File.length() is 0 for a missing or empty report, so the message path is null then. The
        // result is recorded even when the tool failed.
        result = new MessageCollection(output, report.length() > 0 ? report.getAbsolutePath() : null);
        getStageMetrics().setResult(result);
        // A zero exit with no file is turned into a failure. A nonzero exit is returned as it is,
        // and the output path is left unset.
        if (exitCode == 0 && output == null) {
            report(ConversionStatus.FAILED, "The EPUB processor made no " + format + " output");
            return 1;
        }
        getStageMetrics().setOutputPath(output);
        return exitCode;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
