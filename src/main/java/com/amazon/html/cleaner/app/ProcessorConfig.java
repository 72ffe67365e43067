/*
 * Holds the options that JCommander binds from the arguments after the first three; absent flags
 * leave outputFormat null and both booleans false.
 */
package com.amazon.html.cleaner.app;

import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.beust.jcommander.Parameter;

public class ProcessorConfig {

    private static final Logger logger = LoggerFactory.getLogger();

    @Parameter(names = "--output-format", description = "Output format expected")
    private String outputFormat;

    /**
     * These flags take no value: naming one sets its field to true.
     */
    @Parameter(names = "--removeBrokenNCXEntries", description = "Whether to remove ncx entries with broken links")
    private boolean removeBrokenNcxEntries;

    @Parameter(names = "--removeNCX", description = "Whether to remove ncx")
    private boolean removeNcx;

    public String getOutputFormat() {
        return outputFormat;
    }

    public boolean getRemoveBrokenNcxEntries() {
        return removeBrokenNcxEntries;
    }

    public boolean getRemoveNcx() {
        return removeNcx;
    }
}
