package com.calnodor.layout;

import app.stream.Stream;

/**
 * What a DocumentPartSavingCallback is told about a part about to be written (the document and
 * the part's file name) and may change: the file name, or a stream to write the part to instead.
 */
public class PartContext {
    /**
     * The part's document is fixed for the context's life; only the file name and output stream
     * can change.
     */
    private final Document2 document;
    private String fileName;
    private Stream stream;
    /**
     * Starts true and is handed to OutputSink along with the stream.
     */
    private boolean keepStreamOpen = true;

    PartContext(Document2 document, String fileName) {
        this.document = document;
        this.fileName = fileName;
    }

    public Document2 getDocument() {
        return this.document;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        // Null and empty names are rejected; any other name is kept as given.
        if (fileName == null || fileName.isEmpty()) {
            throw new IllegalArgumentException("fileName");
        }
        this.fileName = fileName;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public boolean isKeepStreamOpen() {
        return this.keepStreamOpen;
    }

    public void setKeepStreamOpen(boolean keepStreamOpen) {
        this.keepStreamOpen = keepStreamOpen;
    }

    /**
     * Only a non-null stream counts, so setStream(null) takes back one set earlier.
     */
    boolean isStreamProvided() {
        return this.stream != null;
    }

    OutputSink getOutputSink() {
        // Built from the values at call time; later setters do not reach a sink already made.
        return new OutputSink(this.stream, this.keepStreamOpen);
    }
}
