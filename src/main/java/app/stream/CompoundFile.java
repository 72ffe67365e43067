package app.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** A compound (OLE2 structured storage) file, read and written through Apache POI. */
public class CompoundFile {
    private final POIFSFileSystem fileSystem;

    public CompoundFile(byte[] data) throws IOException {
        // POI reads the whole byte array into memory.
        this.fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data));
    }

    public CompoundFile(Stream stream) throws IOException {
        this.fileSystem = new POIFSFileSystem(stream.toInputStream());
    }

    public StorageNode getRoot() {
        // Each call makes a new wrapper around POI's root directory.
        return new StorageNode(fileSystem.getRoot());
    }

    public StorageNode getRootStorage() {
        return getRoot();
    }

    /** Writes the whole file into the stream at its position. */
    public void save(Stream target) throws IOException {
        // Output starts at the stream's current position; bytes before it are left as they are.
        fileSystem.writeFilesystem(target.toOutputStream());
    }
}
