package com.calnodor.layout;

import java.util.Map;

/**
 * What OfficeArtPropertyReader needs from the drawing being read: the pictures of the blip
 * store by their index (null when the document has none) and where to report what it cannot read.
 */
class OfficeArtContext {
    /**
     * May be null when the document has no blip store.
     */
    Map<Integer, BlipEntry> blipStore;
    private final MessageSink sink;

    OfficeArtContext(Map<Integer, BlipEntry> blipStore, MessageSink sink) {
        this.blipStore = blipStore;
        this.sink = sink;
    }

    /**
     * Without a sink, messages are dropped.
     */
    void log(String message) {
        if (sink != null) {
            sink.warning(new CssError(16777216, 11, message));
        }
    }
}
