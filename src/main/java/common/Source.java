package common;

import java.io.IOException;

/** A stream a document part is read from or written to. */
public interface Source extends app.stream.XmlInput {
    /**
     * Streams.readBlock reads the bytes from position() up to length().
     */
    long position() throws IOException;

    long length() throws IOException;

    void skip(long count) throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;
}
