package com.calnodor.layout;

/**
 * The save pass's handling of the document's digital signature: the signature read with the
 * document is kept for the save (a changed document no longer matches it, so no writer writes it
 * again; DocumentSaver warns about that). Sections need nothing: signature lines are ordinary shapes.
 */
class SignatureWriter {
    private app.stream.SignatureData source;

    /**
     * The options, warnings and listener are not kept.
     */
    SignatureWriter(FileFormat options, MessageSink warnings, ParseListener listener) {
    }

    void setSource(app.stream.SignatureData signature) {
        // getSource returns this signature as given; it is null before setSource.
        this.source = signature;
    }

    app.stream.SignatureData getSource() {
        return this.source;
    }

    /**
     * Does nothing for any section.
     */
    void processSection(ParagraphMarker section) {
    }
}
