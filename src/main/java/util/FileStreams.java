/*
 * Reads a whole file into memory at once and wraps the bytes as an ImageSource.
 */
package util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Files read into image sources. */
public final class FileStreams {
    private FileStreams() {
    }

    public static ImageSource openRead(String fileName) throws IOException {
        return new ImageSource(Files.readAllBytes(Paths.get(fileName)));
    }
}
