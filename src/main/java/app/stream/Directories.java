package app.stream;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Directory checks and creation. */
public final class Directories {
    private Directories() {
    }

    public static boolean exists(String path) {
        // False for a missing path and for a regular file.
        return Files.isDirectory(Paths.get(path));
    }

    /** Creates the directory with any missing parents. */
    public static void create(String path) throws IOException {
        // Also succeeds when the directory already exists.
        Files.createDirectories(Paths.get(path));
    }
}
