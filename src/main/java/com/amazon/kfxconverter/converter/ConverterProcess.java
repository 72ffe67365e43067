package com.amazon.kfxconverter.converter;

import com.amazon.kfxconverter.util.ProcessRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A tool program run in a child JVM: java JVM-ARGS -cp CLASSPATH PROGRAM OPTIONS ARGUMENTS.
 */
public class ConverterProcess {
    private final String classpath;
    private final String program;
    private final String options;
    private final List<String> jvmArgs;
    private final List<String> arguments = new ArrayList<>();

    public ConverterProcess(String classpath, String program, String options, List<String> jvmArgs) {
        this.classpath = classpath;
        this.program = program;
        this.options = options;
        this.jvmArgs = jvmArgs;
    }

    public void addArgument(String argument) {
        arguments.add(argument);
    }

    public List<String> getCommand() {
        List<String> command = new ArrayList<>();
        // The child runs on the same Java installation as this JVM.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.addAll(jvmArgs);
        command.add("-cp");
        command.add(classpath);
        command.add(program);
        if (StringUtils.isNotBlank(options)) {
            // Options are split on white space, so an option value containing spaces cannot be
            // passed here. Use addArgument for such values.
            command.addAll(Arrays.asList(options.trim().split("\\s+")));
        }
        command.addAll(arguments);
        return command;
    }

    /**
     * Runs the program with only the given environment (the inherited one when null), its output
     * appended to logPath, and returns its exit code. The child's pid is tracked while it runs.
     */
    public int execute(Map<String, String> env, String logPath) throws IOException, InterruptedException {
        // Error output is merged into standard output, so both go to the log or both are
        // discarded.
        ProcessBuilder builder = new ProcessBuilder(getCommand()).redirectErrorStream(true);
        if (env != null) {
            // Clearing first gives the child exactly env, not the inherited variables plus env.
            builder.environment().clear();
            builder.environment().putAll(env);
        }
        if (logPath != null) {
            // Output is appended, so a log shared by several runs keeps every run's output.
            builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(logPath)));
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        int pid = (int) process.pid();
        // The pid is removed again in finally, even when waitFor is interrupted.
        ProcessRegistry.trackedPids.add(pid);
        try {
            return process.waitFor();
        } finally {
            ProcessRegistry.trackedPids.remove(pid);
        }
    }
}
