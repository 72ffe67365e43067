package com.calnodor.layout;

/**
 * The save pass's handling of the document's digital signature: the signature read with the
 * document is kept for the save, and a signed document's save warns once that the signature is
 * not written again (a changed document would no longer match it).
 */
class SignatureWriter {
    private final MessageSink warnings;
    private app.stream.SignatureData source;
    private boolean warned;

    SignatureWriter(FileFormat options, MessageSink warnings, ParseListener listener) {
        this.warnings = warnings;
    }

    void setSource(app.stream.SignatureData signature) {
        this.source = signature;
    }

    app.stream.SignatureData getSource() {
        return this.source;
    }

    /** The first section of a signed document gives the warning. */
    void processSection(ParagraphMarker section) {
        if (this.source != null && !this.warned && this.warnings != null) {
            this.warned = true;
            this.warnings.warn(new CssError(1, 18, "The digital signature of the document is not kept by the save."));
        }
    }
}
