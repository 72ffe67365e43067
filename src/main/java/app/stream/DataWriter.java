package app.stream;

import java.io.IOException;
import java.io.OutputStream;

/** Writes binary values to an output, little- or big-endian, and counts its position. */
public class DataWriter {
    private final OutputStream out;
    private final boolean littleEndian;
    private long position;

    public DataWriter(OutputStream out, boolean littleEndian) {
        this.out = out;
        this.littleEndian = littleEndian;
    }

    /** The writer itself stands for its stream: its position is the count of bytes written. */
    public DataWriter getStream() {
        return this;
    }

    public long getPosition() {
        return position;
    }

    public void writeBytes(byte[] data) throws IOException {
        out.write(data);
        position += data.length;
    }

    public void writeByte(int v) throws IOException {
        out.write(v);
        position++;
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
        for (int i = 0; i < size; i++) {
            int shift = littleEndian ? i * 8 : (size - 1 - i) * 8;
            out.write((int) (v >>> shift) & 0xff);
        }
        position += size;
    }
}
