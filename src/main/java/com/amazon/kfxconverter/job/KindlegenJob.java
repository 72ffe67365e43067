/*
 * Extends a ToolJob with only the path of the MOBI-tool log to translate; the working directory,
 * class path, main class and options stay in ToolJob.
 */
package com.amazon.kfxconverter.job;

/**
 * Translation of a MOBI-tool log into message ION.
 */
public class KindlegenJob extends ToolJob {
    private final String kindlegenLogPath;

    public KindlegenJob(String workingDirectory, String toolDirectory, String executable, String program,
            String options, String kindlegenLogPath) {
        super(workingDirectory, toolDirectory, executable, program, options);
        this.kindlegenLogPath = kindlegenLogPath;
    }

    public String getKindlegenLogPath() {
        return kindlegenLogPath;
    }
}
