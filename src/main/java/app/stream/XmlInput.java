package app.stream;

import java.io.IOException;

/** A source of XML text, read as bytes. */
public interface XmlInput {
    /** Reads up to count bytes; returns how many were read, 0 at the end. */
    int read(byte[] buffer, int offset, int count) throws IOException;
}
