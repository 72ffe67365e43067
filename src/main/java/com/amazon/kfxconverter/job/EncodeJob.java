package com.amazon.kfxconverter.job;

/**
 * Font encoding of a book: its OPF, the encoder's temporary directory and the output directory.
 */
public class EncodeJob {
    private final String opfPath;
    private final String tempPath;
    private final String outputPath;

    /**
     * The three paths are stored as given, and none of them is checked.
     */
    public EncodeJob(String opfPath, String tempPath, String outputPath) {
        this.opfPath = opfPath;
        this.tempPath = tempPath;
        this.outputPath = outputPath;
    }

}
