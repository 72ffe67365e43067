package com.calnodor.layout;

/** Hands the HTML and XAML writers' warnings (source 17) to the document's message sink, when it has one. */
class WarningCollector {
    private final DocumentBase document;

    WarningCollector(DocumentBase document) {
        this.document = document;
    }

    void warn(int warningType, String message) {
        // The sink is looked up on each warning, so one set after construction is still used; with
        // none, the warning is dropped.
        MessageSink sink = this.document.getMessageSink();
        if (sink != null) {
            sink.warn(new CssError(warningType, 17, message));
        }
    }

    /** Same as warn. */
    void add(int warningType, String message) {
        warn(warningType, message);
    }
}
