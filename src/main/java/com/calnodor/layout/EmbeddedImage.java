package com.calnodor.layout;

import app.stream.EncodingInfo;

/**
 * A resource kept in memory for a container output instead of being written to a file: an
 * image or a finished HTML part, with its content type, file name and bytes (and, for text, its encoding).
 */
class EmbeddedImage {
    private final EncodingInfo encoding;
    private final String contentType;
    private final String name;
    private final byte[] data;

    EmbeddedImage(String contentType, String name, byte[] data) {
        // No encoding, as for an image or other binary resource.
        this(null, contentType, name, data);
    }

    EmbeddedImage(EncodingInfo encoding, String contentType, String name, byte[] data) {
        this.encoding = encoding;
        this.contentType = contentType;
        this.name = name;
        this.data = data;
    }

    EncodingInfo getEncoding() {
        return this.encoding;
    }

    String contentType() {
        return this.contentType;
    }

    String name() {
        return this.name;
    }

    byte[] getBytes() throws Exception {
        // Returns the held array itself, not a copy, so a caller's changes show in later reads and
        // in stream().
        return this.data;
    }

    /** The bytes as an in-memory stream. */
    common.ByteStream stream() throws Exception {
        return new common.ByteStream(getBytes());
    }
}
