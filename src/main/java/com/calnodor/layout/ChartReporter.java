package com.calnodor.layout;

/** Passes the warnings of chart drawing (category, source, text) on to the document's message sink, if any. */
class ChartReporter {
    private final MessageSink sink;

    ChartReporter(MessageSink sink) {
        this.sink = sink;
    }

    /** The log the warnings go to: this reporter. */
    ChartReporter getLog() {
        // Returns itself, so log calls end in report.
        return this;
    }

    /** Same as report. */
    void log(int category, int source, String message) {
        report(category, source, message);
    }

    void report(int category, int source, String message) {
        // With no sink the warning is dropped; otherwise each call sends a new CssError.
        if (this.sink != null) {
            this.sink.report(new CssError(category, source, message));
        }
    }
}
