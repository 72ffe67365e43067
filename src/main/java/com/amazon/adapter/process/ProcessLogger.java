package com.amazon.adapter.process;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the output lines and the exit code of an external program.
 */
public class ProcessLogger {
    /**
     * Filled only through the package-private methods. The exit code stays 0 until set.
     */
    private final List<String> lines = new ArrayList<>();
    private int exitCode;

    void addLine(String line) {
        lines.add(line);
    }

    void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    /**
     * The live list, not a copy. Changes made through it show in toString.
     */
    public List<String> getLines() {
        return lines;
    }

    public int getExitCode() {
        return exitCode;
    }

    @Override
    public String toString() {
        return String.join(System.lineSeparator(), lines);
    }
}
