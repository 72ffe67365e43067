/*
 * Wraps a Stream and writes integers and text to it low byte first. The short and int writers
 * build a byte array and send it through write(byte[]).
 */
package app.stream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes little-endian binary values to a stream. */
public class BinaryWriter {
    private final Stream stream;

    public BinaryWriter(Stream stream) {
        this.stream = stream;
    }

    public Stream getBaseStream() {
        return stream;
    }

    public void write(byte[] data) throws IOException {
        stream.write(data, 0, data.length);
    }

    public void writeByte(int v) throws IOException {
        stream.writeByte(v);
    }

    public void writeShort(int v) throws IOException {
        // Low byte first, so writeShort(0x1234) writes 0x34 and then 0x12; bits above the low 16
        // are dropped.
        write(new byte[] { (byte) v, (byte) (v >> 8) });
    }

    public void writeInt(int v) throws IOException {
        write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
    }

    /** Writes the UTF-16LE code units of the text. */
    public void writeChars(String text) throws IOException {
        // No length or terminator is written; "Ab" gives the four bytes 41 00 62 00.
        write(text.getBytes(StandardCharsets.UTF_16LE));
    }
}
