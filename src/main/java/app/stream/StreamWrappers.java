package app.stream;

import java.io.IOException;

/** Wraps streams for format detection. */
public final class StreamWrappers {
    private StreamWrappers() {
    }

    /** Reads the whole file stream into memory and closes it, so detection may seek freely. */
    public static DataStream wrap(FileStream stream) throws IOException {
        try {
            MemoryStream memory = new MemoryStream();
            // Rewinds the copy so detection reads from the first byte.
            stream.copyTo(memory);
            memory.setPosition(0);
            return memory;
        } finally {
            // Closes the file stream even when the copy fails, so callers keep only the memory
            // copy.
            stream.close();
        }
    }
}
