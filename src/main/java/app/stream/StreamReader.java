/*
 * Decodes all remaining bytes of a Stream into one string, taking the charset from a leading byte
 * order mark.
 */
package app.stream;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Reads the text of a stream from its position: UTF-8, or the encoding that a byte order mark names. */
public class StreamReader implements Closeable {
    private final Stream stream;

    public StreamReader(Stream stream) {
        this.stream = stream;
    }

    public String readToEnd() throws IOException {
        // Decodes from one byte array, so the whole text is held in memory.
        byte[] bytes = Strings.toBytes(stream);
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        // EF BB BF is the UTF-8 mark: the charset stays UTF-8 and the three bytes are dropped.
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
            skip = 3;
        } else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        } else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        }
        // Malformed bytes are replaced, not reported, as String decoding does.
        return new String(bytes, skip, bytes.length - skip, charset);
    }

    @Override
    public void close() throws IOException {
        // Closing the reader also closes the stream it wraps.
        stream.close();
    }
}
