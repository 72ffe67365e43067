package util;

import java.util.Arrays;

/** A growable buffer of bytes. */
public class ByteStream {
    private byte[] data = new byte[64];
    private int length;

    public void write(byte b) {
        // Capacity doubles from 64, so appends take amortized constant time.
        if (length == data.length)
            data = Arrays.copyOf(data, length * 2);
        data[length++] = b;
    }

    public int length() {
        return length;
    }

    /** Copies count bytes from offset into the target at targetOffset. */
    public void copyTo(int offset, byte[] target, int targetOffset, int count) {
        // Checked against length, not capacity, so unwritten bytes are never copied.
        if (offset < 0 || count < 0 || offset + count > length)
            throw new IndexOutOfBoundsException("offset " + offset + ", count " + count + ", length " + length);
        // A target too small for targetOffset plus count throws from arraycopy.
        System.arraycopy(data, offset, target, targetOffset, count);
    }
}
