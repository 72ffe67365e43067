package common;

import app.stream.MemoryStream;

/** An in-memory stream of a document part. */
public class ByteStream extends MemoryStream {
    public ByteStream() {
    }

    public ByteStream(byte[] data) {
        super(data);
    }

    /** Seeks from the start (0), the current position (1) or the end (2). */
    public void seek(long offset, int origin) {
        long base = origin == 1 ? getPosition() : origin == 2 ? getLength() : 0L;
        setPosition(base + offset);
    }

    public long length() {
        return getLength();
    }

    public long position() {
        return getPosition();
    }

    public byte[] toBytes() {
        return toArray();
    }
}
