package common;

import app.stream.Stream;
import java.io.IOException;
import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** A compound file being built: a root storage with a class id, written through Apache POI. */
public class CompoundDocument {
    private final Guid classId;
    private final Storage root = new Storage();

    public CompoundDocument(Guid classId) {
        this.classId = classId;
    }

    public Storage getRoot() {
        return root;
    }

    /** Writes the compound file into the stream at its position. */
    public void save(Stream target) throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.getRoot().setStorageClsid(new ClassID("{" + classId + "}"));
            Storage.save(root, fs.getRoot());
            fs.writeFilesystem(target.toOutputStream());
        }
    }
}
