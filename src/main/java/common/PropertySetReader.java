package common;

import java.io.IOException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** Reads a compound file into a storage in memory. */
public class PropertySetReader {
    private final ByteStream stream;

    public PropertySetReader(ByteStream stream) {
        this.stream = stream;
    }

    /** The root storage; streams become byte streams and storages nested property sets. */
    public PropertySet read() throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem(stream.toInputStream())) {
            PropertySet root = new PropertySet();
            Storage.load(root, fs.getRoot());
            return root;
        }
    }
}
