package com.amazon.adapter.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Runs an external program, with its error output merged into its output, and waits for it.
 */
public final class ProcessRunner {
    private ProcessRunner() {
    }

    /** Runs the command in the current directory. */
    public static ProcessResult run(List<String> command) throws IOException, InterruptedException {
        // The lines are rejoined with the platform line separator, so the output has no trailing
        // newline.
        ProcessLogger logger = run(command, null);
        return new ProcessResult(logger.getExitCode(), logger.toString());
    }

    /** Runs the command in the given directory (the current one when null). */
    public static ProcessLogger run(List<String> command, String workingDirectory)
            throws IOException, InterruptedException {
        // Merging stderr leaves one stream to drain. An unread separate stderr pipe could fill and
        // stall the program.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (workingDirectory != null) {
            builder.directory(new File(workingDirectory));
        }
        Process process = builder.start();
        ProcessLogger logger = new ProcessLogger();
        // Reads until end of stream before waitFor, because waiting first can block once the pipe
        // buffer fills. The bytes are decoded as UTF-8 whatever the platform charset.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logger.addLine(line);
            }
        }
        logger.setExitCode(process.waitFor());
        return logger;
    }
}
