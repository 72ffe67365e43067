/*
 * Wraps a stream and assembles bytes into little-endian numbers. Each read consumes exactly the
 * bytes it needs.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;

/** Reads little-endian binary values from a stream. */
public class DataReader {
    private final Stream stream;

    public DataReader(Stream stream) {
        this.stream = stream;
    }

    public Stream getBaseStream() {
        return stream;
    }

    /** Same as getBaseStream. */
    public Stream getStream() {
        return stream;
    }

    /** Same as readBytes. */
    public byte[] read(int count) throws IOException {
        return readBytes(count);
    }


    public byte[] readBytes(int count) throws IOException {
        byte[] b = new byte[count];
        int done = 0;
        while (done < count) {
            // The stream may return fewer bytes than asked, so reading repeats until count is met.
            // A count of 0 returns an empty array.
            int n = stream.read(b, done, count - done);
            if (n <= 0) {
                // End of stream before count bytes throws. The bytes already read stay consumed.
                throw new EOFException();
            }
            done += n;
        }
        return b;
    }

    public int readByte() throws IOException {
        return readBytes(1)[0] & 0xff;
    }

    public short readShort() throws IOException {
        byte[] b = readBytes(2);
        // Bytes 0x34, 0x12 give 0x1234. The cast keeps the sign, so 0xFF, 0xFF gives -1.
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    public int readInt() throws IOException {
        byte[] b = readBytes(4);
        // The fourth byte is shifted into bits 24 to 31, so a value above 0x7F there makes the int
        // negative.
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
