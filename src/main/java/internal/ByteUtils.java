package internal;

import app.stream.Stream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/** Encodes stream content. */
public final class ByteUtils {
    /** zlib compression. */
    public static final int DEFLATE = 1;

    private ByteUtils() {
    }

    /** The rest of the stream, compressed with zlib (mode 1) or copied as it is (any other mode). */
    public static byte[] encode(Stream source, int mode) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (mode == DEFLATE) {
            // Closing the deflater writes its final block before out is read.
            try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
                source.toInputStream().transferTo(z);
            }
        } else {
            // Any other mode copies the bytes unchanged.
            source.toInputStream().transferTo(out);
        }
        return out.toByteArray();
    }
}
