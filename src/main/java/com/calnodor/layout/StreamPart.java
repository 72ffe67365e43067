package com.calnodor.layout;

import app.stream.DataStream;

/** A related part read as a stream, with its content type. */
class StreamPart implements ExternalPart {
    private final DataStream stream;
    private final String contentType;

    StreamPart(DataStream stream, String contentType) {
        this.stream = stream;
        this.contentType = contentType;
    }

    /**
     * Returned as stored; it is not copied or rewound here.
     */
    DataStream getStream() {
        return stream;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
