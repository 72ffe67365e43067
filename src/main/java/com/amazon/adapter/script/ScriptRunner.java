package com.amazon.adapter.script;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Runs a script interpreter with its arguments, adding the given variables to its environment,
 * and waits for it to end.
 */
public final class ScriptRunner {
    private ScriptRunner() {
    }

    public static ScriptResult run(List<String> command, Map<String, String> environment)
            throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (environment != null) {
            // Adds to the inherited environment, overriding any variables of the same name. Null
            // adds nothing.
            builder.environment().putAll(environment);
        }
        Process process = builder.start();
        String output;
        try (InputStream in = process.getInputStream()) {
            // Drains all output before waitFor so the pipe cannot fill, and holds the whole output
            // in memory.
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new ScriptResult(process.waitFor(), output);
    }
}
