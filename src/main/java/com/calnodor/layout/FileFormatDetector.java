package com.calnodor.layout;

import app.stream.MemoryStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The format of a document file, detected from its content (FormatDetector). */
final class FileFormatDetector {
    private FileFormatDetector() {
    }

    static FormatInfo detect(String path) throws Exception {
        // The whole file is read into memory before detection. A missing or unreadable file throws
        // from Files.readAllBytes.
        return FormatDetector.detect(new MemoryStream(Files.readAllBytes(Paths.get(path))));
    }
}
