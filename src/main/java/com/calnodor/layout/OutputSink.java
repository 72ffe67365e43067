package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;

/** A stream a writer writes one output (a part, an image, a font) to; leaveOpen for a stream the caller owns. */
class OutputSink {
    private final Stream stream;
    private final boolean leaveOpen;

    OutputSink(Stream stream, boolean leaveOpen) {
        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    Stream getStream() {
        return this.stream;
    }

    /** Flushes; closes the stream unless the caller owns it. */
    void close() throws IOException {
        // The stream is flushed even when it stays open, so a stream the caller owns holds
        // everything written.
        this.stream.flush();
        if (!this.leaveOpen) {
            this.stream.close();
        }
    }

    void finish() throws IOException {
        // finish does the same as close.
        close();
    }
}
