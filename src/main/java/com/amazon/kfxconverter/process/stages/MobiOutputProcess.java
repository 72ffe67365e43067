/*
 * Produces the master MOBI and records its path both in the stage metrics and in the shared
 * conversion metrics. When a strip stage is present, the stripped MOBI is copied into the output
 * directory and the generator never runs. Otherwise the generator builds baseName.mobi from the
 * processed EPUB or the raw input. When the generator leaves a log, a KindlegenMessageProcess
 * translates it, and its message ION becomes the result.
 */
package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.job.KindlegenJob;
import com.amazon.kfxconverter.metrics.ConversionMetrics;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.process.KindlegenMessageProcess;
import com.amazon.kfxconverter.result.IonMessageStore;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Makes the master MOBI with the MOBI generator (exit code 0: built, 1: built with warnings,
 * otherwise failed) and translates the generator's log into message ION. A MOBI or PRC input is
 * itself the master MOBI, so only its stripped copy is taken into the output directory.
 */
public class MobiOutputProcess extends ConversionProcess {
    private final SourceStripProcess srcStrip;
    private final EpubProcess processEpub;
    private final ConversionMetrics conversionMetrics;
    private IonMessageStore result;

    public MobiOutputProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            SourceStripProcess srcStrip, EpubProcess processEpub, ConversionMetrics conversionMetrics) {
        super(MetricKey.CREATEMOBI, config, dependencies, logger);
        this.srcStrip = srcStrip;
        this.processEpub = processEpub;
        this.conversionMetrics = conversionMetrics;
    }

    @Override
    protected int run() throws Exception {
        String baseName = FilenameUtils.getBaseName(config.originalInputFile);
        // The result-message path is set before the branch, so both the copy path and the
        // generator path record it.
        getStageMetrics().setResultMessagePath(
                FilenameUtils.concat(config.outputDirectory, baseName + "-ResultMessage.txt"));
        if (srcStrip != null) {
            File stripped = new File(srcStrip.getStrippedMobi());
            // The copy keeps the stripped file's own name, so book.prc stays book.prc, whereas the
            // generator path always writes a .mobi file.
            String mobi = FilenameUtils.concat(config.outputDirectory, stripped.getName());
            FileUtils.copyFile(stripped, new File(mobi));
            getStageMetrics().setOutputPath(mobi);
            conversionMetrics.setMastermobiPath(mobi);
            // The copy path is always recorded as PARTIALLY_SUCCESS and returns 0.
            getStageMetrics().setStatus(ConversionStatus.PARTIALLY_SUCCESS);
            return 0;
        }
        String input = processEpub != null ? processEpub.getStageMetrics().getOutputPath() : config.inputFile;
        String mobi = FilenameUtils.concat(config.outputDirectory, baseName + ".mobi");
        String generatorLog = stageDirectory("log") + File.separator + "kindlegen_log.txt";
        int exitCode = runTool("standin.tools.MobiGenerator", input, mobi, generatorLog);
        // The log path is recorded before anything checks that the log exists, so it is set even
        // when the generator wrote no log.
        conversionMetrics.setKindlegenLogPath(generatorLog);

        // The translation also runs after a failed build, so the messages from a failed generator
        // run still become the result.
        if (new File(generatorLog).isFile()) {
            KindlegenMessageProcess messages = new KindlegenMessageProcess(new KindlegenJob(stageDirectory("messages"),
                    stageDirectory("tool"), toolClasspath(config), "com.amazon.kfxconverter.process.KindlegenMessageTranslator", "",
                    generatorLog));
            messages.execute();
            result = messages.getMessageIon();
            getStageMetrics().setResult(result);
        }
        // Exit 1 counts as a build with warnings. Any other nonzero code, for example 2, fails the
        // stage with a return of 1. A missing MOBI after exit 0 or 1 also fails it.
        if ((exitCode != 0 && exitCode != 1) || !new File(mobi).isFile()) {
            report(ConversionStatus.FAILED, "The MOBI generator made no output (exit code " + exitCode + ")");
            return 1;
        }
        getStageMetrics().setOutputPath(mobi);
        conversionMetrics.setMastermobiPath(mobi);
        // Exit 0 gives SUCCESS and exit 1 gives PARTIALLY_SUCCESS, while run returns 0 in both
        // cases.
        getStageMetrics().setStatus(exitCode == 0 ? ConversionStatus.SUCCESS : ConversionStatus.PARTIALLY_SUCCESS);
        return 0;
    }

    @Override
    public Object getResult() {
        return result;
    }
}
