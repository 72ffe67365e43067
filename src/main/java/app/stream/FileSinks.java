package app.stream;

import java.io.IOException;

/** Opens file outputs. */
public final class FileSinks {
    /** Creates the file, or truncates it. */
    public static final int CREATE = 2;
    /** Opens the file to append, creating it when missing. */
    public static final int APPEND = 6;

    private FileSinks() {
    }

    public static FileSink open(String path) throws IOException {
        return open(path, CREATE);
    }

    public static FileSink open(String path, int mode) throws IOException {
        // Only APPEND appends; CREATE and every other mode truncate.
        return new FileSink(path, mode == APPEND);
    }
}
