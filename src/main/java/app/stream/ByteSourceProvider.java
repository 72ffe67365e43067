package app.stream;

import java.io.IOException;
import java.io.InputStream;

/** Opens a byte source on demand. */
public interface ByteSourceProvider {
    /**
     * Declared to throw IOException, so opening may fail on any call.
     */
    InputStream open() throws IOException;
}
