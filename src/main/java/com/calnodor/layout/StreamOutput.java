package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;

/**
 * The byte target of the RTF writer's RtfBuilder: RTF is 7-bit text, so every character written
 * here is one byte.
 */
class StreamOutput {
    private final Stream stream;

    StreamOutput(Stream stream) {
        this.stream = stream;
    }

    void write(CharSequence text) throws IOException {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Only the low byte of each character is kept, so text must already be 7-bit RTF:
            // U+00E9 would go out as E9.
            bytes[i] = (byte) text.charAt(i);
        }
        this.stream.write(bytes, 0, bytes.length);
    }

    void flush() throws IOException {
        this.stream.flush();
    }
}
