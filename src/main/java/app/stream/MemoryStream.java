/*
 * Keeps bytes in one growable array with a shared position used by both reads and writes. length
 * marks how much is data and never shrinks. Writes past the end grow the array, and the writeTo
 * methods copy out all data bytes whatever the position.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** A growable in-memory stream. */
public class MemoryStream extends DataStream {
    private byte[] buffer;
    private int length;
    private int position;

    public MemoryStream() {
        this.buffer = new byte[256];
    }

    /** A stream over the given bytes, positioned at the start. */
    public MemoryStream(byte[] data) {
        // The caller's array is cloned, so later writes do not change it.
        this.buffer = data.clone();
        this.length = data.length;
    }

    @Override
    public int read(byte[] b, int offset, int count) {
        // At or past the end this returns 0, not -1.
        int n = Math.min(count, length - position);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(buffer, position, b, offset, n);
        position += n;
        return n;
    }

    @Override
    public void write(byte[] b, int offset, int count) {
        int end = position + count;
        // Growth at least doubles: a write of 300 bytes at position 200 into a 256-byte buffer
        // needs 500 bytes and gets 512.
        if (end > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(end, buffer.length * 2));
        }
        System.arraycopy(b, offset, buffer, position, count);
        position = end;
        // After a seek past the end, the skipped bytes were never written, so they read as zeros.
        length = Math.max(length, end);
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long position) {
        if (position < 0 || position > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("position");
        }
        this.position = (int) position;
    }

    /** The internal buffer; only the first {@link #getLength()} bytes are data. */
    public byte[] getBuffer() {
        // This is the live array: it may be longer than the data, and it is replaced when a write
        // grows it.
        return buffer;
    }

    public byte[] toArray() {
        return Arrays.copyOf(buffer, length);
    }

    /** Writes the whole content, whatever the position. */
    public void writeTo(Stream target) throws IOException {
        target.write(buffer, 0, length);
    }

    public void writeTo(OutputStream target) throws IOException {
        target.write(buffer, 0, length);
    }
}
