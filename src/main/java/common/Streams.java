package common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/** Reads the compressed blocks of binary document data. */
public final class Streams {
    /** A block compressed with zlib. */
    public static final int DEFLATED = 1;

    private Streams() {
    }

    /** The rest of the source, as a block of the given expanded length (0 unknown) and encoding. */
    public static byte[] readBlock(Source source, int expandedLength, int encoding) throws IOException {
        // Covers everything from the current position to the end of the source.
        byte[] data = new byte[(int) (source.length() - source.position())];
        int done = 0;
        while (done < data.length) {
            int n = source.read(data, done, data.length - done);
            // Stops at the end of the data or on a read of zero bytes.
            if (n <= 0) {
                break;
            }
            done += n;
        }
        return readBlock(data, expandedLength, encoding);
    }

    /** Expands a block: zlib-compressed data for encoding 1, else the data as it is. */
    public static byte[] readBlock(byte[] data, int expandedLength, int encoding) throws IOException {
        // Any encoding other than 1 returns the same array unchanged.
        if (encoding != DEFLATED) {
            return data;
        }
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            byte[] out = in.readAllBytes();
            // An expected length of 0 or less skips the check. For example, 0 accepts any size,
            // while 100 requires exactly 100 expanded bytes.
            if (expandedLength > 0 && out.length != expandedLength) {
                throw new IOException("Compressed block expands to " + out.length + " bytes, not " + expandedLength);
            }
            return out;
        }
    }
}
