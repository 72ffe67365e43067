package com.amazon.kfxconverter.job;

/**
 * A tool program run in a child JVM: its class path (executable), main class (program), options,
 * the directory of its native libraries and the directory it works in.
 */
public class ToolJob {
    /**
     * No field is checked: any may be null or empty. The executable holds a class path, not a
     * file, and the program holds a main class name.
     */
    private final String workingDirectory;
    private final String toolDirectory;
    private final String executable;
    private final String program;
    private final String options;

    public ToolJob(String workingDirectory, String toolDirectory, String executable, String program,
            String options) {
        this.workingDirectory = workingDirectory;
        this.toolDirectory = toolDirectory;
        this.executable = executable;
        this.program = program;
        this.options = options;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public String getToolDirectory() {
        return toolDirectory;
    }

    public String getExecutable() {
        return executable;
    }

    public String getProgram() {
        return program;
    }

    public String getOptions() {
        return options;
    }
}
