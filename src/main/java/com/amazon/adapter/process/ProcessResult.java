package com.amazon.adapter.process;

/**
 * Exit code and combined output of an external program. A result that was never run has exit code 0
 * and no output.
 */
public class ProcessResult {
    private final int exitCode;
    private final String output;

    /**
     * A run that never happened reads the same as a successful one: exit code 0.
     */
    public ProcessResult() {
        this(0, "");
    }

    public ProcessResult(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutput() {
        return output;
    }
}
