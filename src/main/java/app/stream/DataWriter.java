/*
 * Encodes shorts, ints and longs as 2, 4 or 8 bytes in the chosen byte order and passes them, like
 * raw bytes, to one stream held for the writer's life. When built on an output stream, the writer
 * wraps it in a write-only counting stream whose position is the number of bytes written so far,
 * so callers can read offsets from getStream() but cannot seek.
 */
package app.stream;

import java.io.IOException;
import java.io.OutputStream;

/** Writes binary values, little- or big-endian, at the position of a stream. */
public class DataWriter {
    private final Stream stream;
    private final boolean littleEndian;

    /** Writes to an output; the stream of the writer then counts the bytes written as its position. */
    public DataWriter(OutputStream out, boolean littleEndian) {
        // The counting stream starts at 0, so positions are relative to where this writer began on
        // the output.
        this(new CountingStream(out), littleEndian);
    }

    protected DataWriter(Stream stream, boolean littleEndian) {
        this.stream = stream;
        this.littleEndian = littleEndian;
    }

    public Stream getStream() {
        return stream;
    }

    public void writeBytes(byte[] data) throws IOException {
        stream.write(data, 0, data.length);
    }

    public void writeByte(int v) throws IOException {
        stream.writeByte(v);
    }

    public void writeShort(short v) throws IOException {
        writeValue(v, 2);
    }

    public void writeInt(int v) throws IOException {
        writeValue(v, 4);
    }

    public void writeLong(long v) throws IOException {
        writeValue(v, 8);
    }

    private void writeValue(long v, int size) throws IOException {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i takes the bits at shift i*8 when little-endian, else (size-1-i)*8;
            // writeInt(0x01020304) gives 04 03 02 01 little-endian and 01 02 03 04 big-endian.
            // Only the low size bytes of the widened value are kept, so a negative short still
            // yields exactly two bytes.
            int shift = littleEndian ? i * 8 : (size - 1 - i) * 8;
            b[i] = (byte) (v >>> shift);
        }
        stream.write(b, 0, size);
    }

    /** A write-only stream over an output that counts what is written. */
    private static final class CountingStream extends Stream {
        private final OutputStream out;
        private long count;

        CountingStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public int read(byte[] buffer, int offset, int n) {
            throw new UnsupportedOperationException("The stream is write-only");
        }

        @Override
        public void write(byte[] buffer, int offset, int n) throws IOException {
            out.write(buffer, offset, n);
            // The count grows only after the output accepted the bytes, so a failed write leaves
            // the position unchanged.
            count += n;
        }

        @Override
        public long getLength() {
            return count;
        }

        @Override
        public long getPosition() {
            return count;
        }

        @Override
        public void setPosition(long position) {
            // Setting the position to the current count is accepted and does nothing; any other
            // value throws.
            if (position != count) {
                throw new UnsupportedOperationException("The stream cannot seek");
            }
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }
    }
}
