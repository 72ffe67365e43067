package app.stream;

import java.io.ByteArrayOutputStream;

/** An output stream that collects the written bytes in memory. */
public class ByteSink extends ByteArrayOutputStream {
    public byte[] toBytes() {
        // A new copy of all the bytes written so far.
        return toByteArray();
    }
}
