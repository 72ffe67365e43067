package com.amazon.kfxconverter.process;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.converter.ConverterProcess;
import com.amazon.kfxconverter.job.ToolJob;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.metrics.StageMetrics;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

/**
 * One step of the conversion. A tool step (built from a job) prepares its environment and its
 * child program, which execute() runs before run() collects the result. A stage (built from the
 * AppConfig) runs in its own thread: it waits for the stages it depends on, is NOT_RUN when one of
 * them did not succeed, and otherwise runs and records its status, duration, messages and log in
 * its StageMetrics.
 */
public abstract class ConversionProcess {
    /**
     * A tool step has a job but no config, stage metrics or dependencies. A stage has the reverse.
     * Stage-only methods need the stage constructor.
     */
    protected final ToolJob job;
    protected String logPath;
    protected Map<String, String> env;
    protected ConverterProcess converter;

    protected final AppConfig config;
    protected final Logger logger;
    private final Map<String, ConversionProcess> dependencies;
    private final StageMetrics stageMetrics;
    private Thread thread;

    protected ConversionProcess(ToolJob job) {
        this.job = job;
        this.config = null;
        this.logger = Logger.getLogger(getClass().getName());
        this.dependencies = Collections.emptyMap();
        this.stageMetrics = null;
    }

    protected ConversionProcess(MetricKey stage, AppConfig config, Map<String, ConversionProcess> dependencies,
            Logger logger) {
        this.job = null;
        this.config = config;
        this.logger = logger;
        this.dependencies = dependencies;
        this.stageMetrics = new StageMetrics(stage);
    }

    protected void prepareEnvironment() {
    }

    protected void prepareConverter() throws Exception {
    }

    /** Collects (a stage: makes) the result; 0 when it succeeded. */
    protected abstract int run() throws Exception;

    public abstract Object getResult();

    /** Prepares and runs the child program, if any, then run(). */
    public int execute() throws Exception {
        prepareEnvironment();
        prepareConverter();
        if (converter != null) {
            // env and logPath are whatever the prepare methods left. A nonzero exit skips run()
            // and is returned as it is.
            int exitCode = converter.execute(env, logPath);
            if (exitCode != 0) {
                return exitCode;
            }
        }
        return run();
    }

    public void start() {
        // Only for stages, since stageMetrics is null for a tool step. The thread is named after
        // the stage.
        thread = new Thread(this::runStage, stageMetrics.getStage().name());
        thread.start();
    }

    public void join() throws InterruptedException {
        if (thread != null) {
            thread.join();
        }
    }

    public boolean isFinished() {
        // False before start(), so a stage that was never started never counts as finished.
        return thread != null && !thread.isAlive();
    }

    public StageMetrics getStageMetrics() {
        return stageMetrics;
    }

    private void runStage() {
        long start = System.currentTimeMillis();
        try {
            // Each dependency is joined in map order. The first one that did not succeed ends this
            // stage as NOT_RUN without calling execute(). Null entries are skipped.
            for (Map.Entry<String, ConversionProcess> dependency : dependencies.entrySet()) {
                ConversionProcess upstream = dependency.getValue();
                if (upstream == null) {
                    continue;
                }
                upstream.join();
                ConversionStatus status = upstream.getStageMetrics().getStatus();
                if (status != ConversionStatus.SUCCESS && status != ConversionStatus.PARTIALLY_SUCCESS) {
                    report(ConversionStatus.NOT_RUN, "Upstream stage " + dependency.getKey() + " ended " + status);
                    return;
                }
            }
            int exitCode = execute();
            // A FAILED status already reported by run() keeps its own message. A status run() left
            // NOT_RUN becomes SUCCESS. PARTIALLY_SUCCESS is kept.
            if (exitCode != 0 && stageMetrics.getStatus() != ConversionStatus.FAILED) {
                report(ConversionStatus.FAILED, "Exit code " + exitCode);
            } else if (stageMetrics.getStatus() == ConversionStatus.NOT_RUN) {
                stageMetrics.setStatus(ConversionStatus.SUCCESS);
            }
        } catch (Exception e) {
            // String.valueOf turns an exception with no message into "null" rather than throwing
            // again.
            report(ConversionStatus.FAILED, String.valueOf(e.getMessage()));
            logger.log(Level.SEVERE, "Stage " + stageMetrics.getStage() + " failed", e);
        } finally {
            // Recorded on every outcome. Because start is taken before the joins, the duration
            // includes time spent waiting for upstream stages.
            stageMetrics.setDurationMillis(System.currentTimeMillis() - start);
        }
    }

    /** Records the status and the error message of the stage. */
    protected void report(ConversionStatus status, String message) {
        stageMetrics.setStatus(status);
        stageMetrics.setErrorMessage(message);
        stageMetrics.setMessageArray(new JSONArray().put(message));
    }

    /** The stage's own directory under the temporary directory, created. */
    protected String stageDirectory(String name) throws Exception {
        // For example, "tool" gives <tempDirectory>/<stage value>/tool.
        return ToolUtils.createDirectory(config.tempDirectory, stageMetrics.getStage().getValue() + File.separator + name);
    }

    /**
     * Runs a program of the tool class path in a child JVM with the given arguments, its output
     * written to the stage's log, and returns its exit code.
     */
    protected int runTool(String program, String... arguments) throws Exception {
        String toolDir = stageDirectory("tool");
        // The log file is created once per stage, and later runTool calls reuse the same path.
        if (stageMetrics.getLogPath() == null) {
            stageMetrics.setLogPath(ToolUtils.createFile(stageDirectory("log"), "log_" + stageMetrics.getStage().getValue() + ".txt"));
        }
        ConverterProcess process = ToolUtils.createConverterProcess(toolClasspath(config), program, "", toolDir + File.separator);
        for (String argument : arguments) {
            process.addArgument(argument);
        }
        // A null environment is passed, in contrast to execute(), which passes env.
        return process.execute(null, stageMetrics.getLogPath());
    }

    /** This program's class path, followed by the tools of the installation directory if it has them. */
    public static String toolClasspath(AppConfig config) {
        String classpath = System.getProperty("java.class.path");
        // The installation tools are appended only when the installation directory has a lib
        // folder.
        if (new File(config.installDirectory, "lib").isDirectory()) {
            classpath = ToolUtils.joinClasspathEntries(classpath, ToolUtils.buildClasspath(config.installDirectory));
        }
        return classpath;
    }
}
