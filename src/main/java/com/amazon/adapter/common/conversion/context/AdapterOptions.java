package com.amazon.adapter.common.conversion.context;

/**
 * The options of one adapter run that its handlers read; all are off until set.
 */
public class AdapterOptions {
    private String inputType;
    private boolean skipDropStyleAnalysis;
    private boolean suppressUnsupportedStyleErrors;
    private boolean pdfBackedFixedLayoutVersion1;
    private boolean fallbackForced;
    private boolean fallbackPreferred;
    private boolean childrenContentAllowed;
    private boolean includeEnabled;

    /** The MIME type of the book being converted. */
    public String getInputType() {
        // Null until setInputType is called.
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

    /** A fixed-layout book goes to its fallback without being checked. */
    public boolean isFallbackForced() {
        return fallbackForced;
    }

    /**
     * Nothing here ties the forced and preferred flags together; both can be set at once.
     */
    public void setFallbackForced(boolean fallbackForced) {
        this.fallbackForced = fallbackForced;
    }

    /** A checked fixed-layout book goes to its fallback. */
    public boolean isFallbackPreferred() {
        return fallbackPreferred;
    }

    public void setFallbackPreferred(boolean fallbackPreferred) {
        this.fallbackPreferred = fallbackPreferred;
    }

    public boolean isChildrenContentAllowed() {
        return childrenContentAllowed;
    }

    public void setChildrenContentAllowed(boolean childrenContentAllowed) {
        this.childrenContentAllowed = childrenContentAllowed;
    }

    /** Whether generated page templates draw in the book's include layout. */
    public boolean isIncludeEnabled() {
        return includeEnabled;
    }

    public void setIncludeEnabled(boolean includeEnabled) {
        this.includeEnabled = includeEnabled;
    }
}
