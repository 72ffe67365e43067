/*
 * Tests how conversion stages, each started and joined like a thread, wait for the stages they
 * depend on and skip their own work when one of those failed. A timed stage records when it starts
 * and ends so the test can check the order. A real Mobi stage given a missing input checks that
 * its failure reaches the status of a later stage.
 */
package com.amazon.kfxconverter.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.ConversionMetrics;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.stages.MobiOutputProcess;
import com.amazon.kfxconverter.process.stages.PosMapLocMapProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversionStagesTest {

    @TempDir
    Path dir;

    /**
     * The config must pass its own validity check before any stage is built from it.
     */
    private AppConfig config(String input) {
        AppConfig config = new AppConfig();
        config.inputFile = input;
        config.outputDirectory = dir.resolve("out").toString();
        config.tempDirectory = dir.resolve("tmp").toString();
        assertTrue(config.isValid());
        return config;
    }

    /** A stage that waits, then ends with the given status and records when it ended. */
    static class TimedStage extends ConversionProcess {
        private final ConversionStatus status;
        /**
         * These are written on the stage's thread and read on the test thread after join; a
         * started value of 0 means run was never called.
         */
        volatile long started;
        volatile long ended;

        TimedStage(MetricKey key, Map<String, ConversionProcess> dependencies, ConversionStatus status) {
            super(key, null, dependencies, Logger.getAnonymousLogger());
            this.status = status;
        }

        @Override
        protected int run() throws Exception {
            started = System.nanoTime();
            // The 200 ms sleep keeps an upstream stage busy, so a stage that did not wait would
            // start before the upstream one ended.
            Thread.sleep(200);
            getStageMetrics().setStatus(status);
            ended = System.nanoTime();
            return status == ConversionStatus.FAILED ? 1 : 0;
        }

        @Override
        public Object getResult() {
            return null;
        }
    }

    @Test
    void aStageRunsAfterItsUpstreamStagesAndOnlyWhenTheySucceeded() throws Exception {
        TimedStage epub = new TimedStage(MetricKey.PROCESSEPUB, Collections.emptyMap(), ConversionStatus.PARTIALLY_SUCCESS);
        // Dependencies are keyed by the MetricKey name of the upstream stage.
        TimedStage yj = new TimedStage(MetricKey.CREATEYJ, Map.of("PROCESSEPUB", epub), ConversionStatus.SUCCESS);
        TimedStage failing = new TimedStage(MetricKey.CREATEMOBI, Collections.emptyMap(), ConversionStatus.FAILED);
        TimedStage posMap = new TimedStage(MetricKey.CREATEPOSMAPLOCMAP, Map.of("CREATEYJ", yj, "CREATEMOBI", failing),
                ConversionStatus.SUCCESS);
        // All four start at once; yj must hold off until epub ends, and posMap waits on both yj
        // and the failing stage.
        epub.start();
        failing.start();
        yj.start();
        posMap.start();
        posMap.join();
        yj.join();

        // yj ran although its upstream ended PARTIALLY_SUCCESS, so that status counts as success
        // for the stages that depend on it.
        assertTrue(yj.started >= epub.ended);
        assertEquals(ConversionStatus.SUCCESS, yj.getStageMetrics().getStatus());
        assertEquals(ConversionStatus.FAILED, failing.getStageMetrics().getStatus());
        assertEquals(0, posMap.started);
        assertEquals(ConversionStatus.NOT_RUN, posMap.getStageMetrics().getStatus());
        // posMap never ran: one failed upstream stage is enough, and the message names that stage
        // and its status.
        assertEquals("Upstream stage CREATEMOBI ended FAILED", posMap.getStageMetrics().getErrorMessage());
    }

    @Test
    void aMissingInputFailsTheMobiStageAndLeavesItsDependantsNotRun() throws Exception {
        AppConfig config = config(dir.resolve("missing.epub").toString());
        Logger logger = Logger.getAnonymousLogger();
        ConversionMetrics metrics = new ConversionMetrics(dir.resolve("m.json").toString(), config.inputFile, "en", "epub");
        MobiOutputProcess mobi = new MobiOutputProcess(config, new HashMap<>(), logger, null, null, metrics);
        // The map stage gets the Mobi stage both in its dependency map and as its last argument.
        PosMapLocMapProcess maps = new PosMapLocMapProcess(config, Map.of("CREATEMOBI", mobi), logger, null, mobi);
        mobi.start();
        maps.start();
        maps.join();

        assertEquals(ConversionStatus.FAILED, mobi.getStageMetrics().getStatus());
        // A failed Mobi stage leaves no master Mobi path in the shared metrics.
        assertNull(metrics.getMastermobiPath());
        // The failure text is written to the stage's message ION file, whose path the stage result
        // carries.
        String messages = FileUtils.readFileToString(new File(mobi.getStageMetrics().getResult().getMessageIonPath()), StandardCharsets.UTF_8);
        assertTrue(messages.contains("Input not found"), messages);
        assertEquals(ConversionStatus.NOT_RUN, maps.getStageMetrics().getStatus());
        assertNull(maps.getOutput());
    }
}
