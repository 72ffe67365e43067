/*
 * Tests whether a path names a regular file.
 */
package app.stream;

import java.nio.file.Files;
import java.nio.file.Paths;

/** File checks. */
public final class FileUtil {
    private FileUtil() {
    }

    public static boolean exists(String path) {
        // Null gives false, as do directories.
        return path != null && Files.isRegularFile(Paths.get(path));
    }
}
