/*
 * Reads, writes and seeks a file through one RandomAccessFile, opened read-only or read-write.
 */
package app.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

/** A stream over a file. */
public class FileStream extends DataStream {
    private final RandomAccessFile file;

    public FileStream(String path, boolean writable) throws IOException {
        // Mode "rw" creates a missing file; "r" fails when it is missing.
        this.file = new RandomAccessFile(path, writable ? "rw" : "r");
    }

    @Override
    public int read(byte[] b, int offset, int count) throws IOException {
        int n = file.read(b, offset, count);
        // End of file, reported as -1, becomes 0, so callers see 0 bytes rather than a negative
        // count.
        return Math.max(n, 0);
    }

    @Override
    public void write(byte[] b, int offset, int count) throws IOException {
        file.write(b, offset, count);
    }

    @Override
    public long getLength() throws IOException {
        return file.length();
    }

    @Override
    public long getPosition() throws IOException {
        return file.getFilePointer();
    }

    @Override
    public void setPosition(long position) throws IOException {
        // Seeking past the end is allowed; the length grows only when bytes are written there.
        file.seek(position);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
