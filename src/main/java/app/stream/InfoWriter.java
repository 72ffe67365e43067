package app.stream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Writes document properties as a list of strings: each a 16-bit length and its UTF-16LE units. */
public final class InfoWriter {
    private InfoWriter() {
    }

    public static void write(DataWriter writer, String... values) throws IOException {
        writer.writeShort((short) values.length);
        for (String v : values) {
            // A null value is written as an empty string with length 0.
            String s = v == null ? "" : v;
            // The length is a count of UTF-16 units. It matches the bytes written next, which are
            // two per unit.
            writer.writeShort((short) s.length());
            writer.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
        }
    }
}
