package com.amazon.pdb.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Opens and deletes book files on the file system.
 */
public class PdbFactory {

    /** Reads the whole file and opens it as a database. */
    public PdbSource open(String path) throws IOException {
        // Reads the whole file into memory before parsing.
        return new StreamPdbFile(new ByteArrayInputStream(Files.readAllBytes(Paths.get(path))));
    }

    /** The path of the backup copy kept beside a book. */
    public String backupPath(String path) {
        // Example: "a.azw" gives "a.azw.bak".
        return path + ".bak";
    }

    /** Deletes a file if it exists. */
    public boolean delete(String path) {
        try {
            return Files.deleteIfExists(Paths.get(path));
        } catch (IOException e) {
            // False both when the file was absent and when deleting failed.
            return false;
        }
    }
}
