package util;

import java.io.IOException;
import java.io.InputStream;

/** Image data held in memory, read from a stream or a file, or written by ImageCodec. */
public class ImageSource extends app.stream.MemoryStream {
    public ImageSource() {
    }

    public ImageSource(byte[] data) {
        super(data);
    }

    /** The rest of the stream, read now. */
    public static ImageSource fromStream(InputStream stream) throws IOException {
        // Reads to end of stream, blocking as needed; the stream stays open for the caller to
        // close.
        return new ImageSource(stream.readAllBytes());
    }
}
