package app.stream;

import java.io.IOException;
import java.io.InputStream;

/** A document stream the engine can read and write at any position. */
public abstract class DataStream extends ParagraphSource {
    /** Reads the whole input into a memory stream positioned at its start. */
    public static DataStream fromInputStream(InputStream in) throws IOException {
        if (in == null) {
            // A null input gives null, not an exception.
            return null;
        }
        // Reads the input to its end without closing it.
        return new MemoryStream(in.readAllBytes());
    }
}
