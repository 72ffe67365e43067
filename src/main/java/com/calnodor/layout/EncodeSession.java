package com.calnodor.layout;

import app.stream.Stream;

/**
 * One image about to be written by the HTML save, as an ImageSavingHook sees it: the drawing it
 * comes from, whether the original image data is kept, its file name (the hook may change it)
 * and, when the hook hands in a stream, that stream instead of the file.
 */
class EncodeSession {
    private final Node2 source;
    private final boolean original;
    private String path;
    private Stream stream;
    private boolean keepStreamOpen;

    EncodeSession(Node2 source, boolean original, String path) {
        this.source = source;
        this.original = original;
        this.path = path;
    }

    Node2 getSource() {
        return this.source;
    }

    boolean isOriginal() {
        return this.original;
    }

    String getPath() {
        return this.path;
    }

    void setPath(String path) {
        this.path = path;
    }

    void setStream(Stream stream, boolean keepOpen) {
        this.stream = stream;
        this.keepStreamOpen = keepOpen;
    }

    /**
     * A stream handed in by the hook takes the place of the file at path; setting a null stream
     * goes back to the file.
     */
    boolean isStreamed() {
        return this.stream != null;
    }

    OutputSink getSink() {
        // A new sink is built on every call; with no stream set, it carries null.
        return new OutputSink(this.stream, this.keepStreamOpen);
    }
}
