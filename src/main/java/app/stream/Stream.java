/*
 * Abstract seekable byte stream: subclasses supply read, write, length and position, and the base
 * builds single-byte helpers, copying and java.io adapters on top of them. The helpers all start
 * at the current position, so callers set the position first when they need a fixed start. flush
 * and close do nothing unless a subclass overrides them.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A seekable byte stream: the base of the engine's memory, file and resource streams. */
public abstract class Stream implements java.io.Closeable {
    public abstract int read(byte[] buffer, int offset, int count) throws IOException;

    public abstract void write(byte[] buffer, int offset, int count) throws IOException;

    public abstract long getLength() throws IOException;

    public abstract long getPosition() throws IOException;

    public abstract void setPosition(long position) throws IOException;

    public void flush() throws IOException {
    }

    @Override
    public void close() throws IOException {
    }

    public void seek(long position) throws IOException {
        setPosition(position);
    }

    /** The next byte, or -1 at the end. */
    public int readByte() throws IOException {
        // Allocates a one-byte buffer each call; a read of zero or fewer bytes is taken as the
        // end.
        byte[] b = new byte[1];
        // The mask turns the signed byte into 0 to 255, so a byte of 0xff reads as 255 and is not
        // confused with -1.
        return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
    }

    public void writeByte(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    /** Copies the rest of this stream into another. */
    public void copyTo(Stream target) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Any read returning 0 or less ends the copy.
        while ((n = read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, n);
        }
    }

    /** Reads the stream from its current position onward. */
    public InputStream toInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                return readByte();
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // The InputStream contract wants 0 for a zero-length request, not -1.
                if (len == 0) {
                    return 0;
                }
                int n = Stream.this.read(b, off, len);
                // Maps this class's end signal of 0 or less to the -1 that InputStream callers
                // expect.
                return n <= 0 ? -1 : n;
            }
        };
    }

    /** Writes to the stream at its current position. */
    public OutputStream toOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // writeByte keeps only the low 8 bits of the int, as OutputStream.write(int)
                // requires.
                writeByte(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                Stream.this.write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                Stream.this.flush();
            }
        };
    }
}
