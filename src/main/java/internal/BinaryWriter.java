package internal;

import app.stream.MemoryStream;

/** A growable in-memory stream that binary records are written into and that may be sought. */
public class BinaryWriter extends MemoryStream {
    public byte[] toByteArray() {
        return toArray();
    }

    public void seek(long position) {
        setPosition(position);
    }

    /** Seeks from the start (0), the current position (1) or the end (2). */
    public void seek(long offset, int origin) {
        // Origin 1 is relative to the position and 2 to the length; any other value counts from
        // the start. For example, seek(-4, 2) on 10 bytes moves to 6.
        long base = origin == 1 ? getPosition() : origin == 2 ? getLength() : 0L;
        setPosition(base + offset);
    }
}
