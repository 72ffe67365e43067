package com.calnodor.layout;

import common.ByteStream;
import java.util.ArrayList;

/** The in-memory streams of one save, released together when the save ends. */
class StreamPool {
    private final LineLayout context;
    private final ArrayList<ByteStream> streams = new ArrayList<>();

    StreamPool(LineLayout context) {
        this.context = context;
    }

    ByteStream createStream() {
        ByteStream stream = new ByteStream();
        streams.add(stream);
        return stream;
    }

    void close() {
        // Only drops the references; the streams are not closed here, and the pool can be used
        // again.
        streams.clear();
    }
}
