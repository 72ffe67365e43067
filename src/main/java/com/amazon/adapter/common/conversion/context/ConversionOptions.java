package com.amazon.adapter.common.conversion.context;

/**
 * The options of one adapter run that its handlers read; all are off until set.
 */
public class ConversionOptions {
    private String inputType;
    private boolean skipDropStyleAnalysis;
    private boolean suppressUnsupportedStyleErrors;
    private boolean pdfBackedFixedLayoutVersion1;

    /** The MIME type of the book being converted. */
    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public boolean skipDropStyleAnalysis() {
        return skipDropStyleAnalysis;
    }

    public void setSkipDropStyleAnalysis(boolean skip) {
        this.skipDropStyleAnalysis = skip;
    }

    public boolean suppressUnsupportedStyleErrors() {
        return suppressUnsupportedStyleErrors;
    }

    public void setSuppressUnsupportedStyleErrors(boolean suppress) {
        this.suppressUnsupportedStyleErrors = suppress;
    }

    public boolean usePdfBackedFixedLayoutVersion1() {
        return pdfBackedFixedLayoutVersion1;
    }

    public void setUsePdfBackedFixedLayoutVersion1(boolean version1) {
        this.pdfBackedFixedLayoutVersion1 = version1;
    }
}
