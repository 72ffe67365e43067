/*
 * Copies bytes to an OutputStream, either from this engine's Stream or from a java.io InputStream.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies streams. */
public final class StreamCopier {
    private StreamCopier() {
    }

    /** Copies the stream from its current position to the end. */
    public static void copy(Stream source, OutputStream target) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // A read of 0 or fewer bytes ends the copy.
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, n);
        }
    }

    public static long copy(InputStream source, OutputStream target) throws IOException {
        // Returns the number of bytes transferred.
        return source.transferTo(target);
    }
}
