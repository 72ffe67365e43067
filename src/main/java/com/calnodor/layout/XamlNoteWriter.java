package com.calnodor.layout;

/** Comments of the XAML save: they are not written; the first one raises a warning. */
class XamlNoteWriter {
    private final WarningCollector warnings;
    private boolean warned;

    XamlNoteWriter(WarningCollector warnings) {
        this.warnings = warnings;
    }

    void onComment(DocumentInfo comment) {
        // One warning per writer instance. The comment itself is not read.
        if (!this.warned) {
            this.warned = true;
            this.warnings.add(1, "Comments are not supported in XAML and are not written.");
        }
    }
}
