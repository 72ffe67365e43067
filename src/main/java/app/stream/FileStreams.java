package app.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Opens file streams. */
public final class FileStreams {
    private FileStreams() {
    }

    public static FileStream openRead(String path) throws IOException {
        return new FileStream(path, false);
    }

    /** Creates the file, or empties it when it exists. */
    public static FileStream create(String path) throws IOException {
        // "rw" alone keeps the old content, so the length is set to 0 first, on a handle that is
        // closed before the stream opens.
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            f.setLength(0);
        }
        return new FileStream(path, true);
    }
}
