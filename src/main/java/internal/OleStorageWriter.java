/*
 * Copies a storage's entries into an ordered map, then writeTo replays them depth first into a
 * fresh POI compound file whose bytes go to the target; getEntries returns that same map, so edits
 * made through it are written.
 */
package internal;

import app.stream.Stream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Writes a storage as a compound file: entries whose value is a byte array become streams,
 * entries that hold entries themselves become sub-storages.
 */
public class OleStorageWriter {
    /**
     * Insertion order sets the order in which entries are created; a repeated key keeps its first
     * place but takes its last value.
     */
    private final Map<Object, Object> entries = new LinkedHashMap<>();

    /** Starts from the entries of the storage (none for null). */
    public OleStorageWriter(Iterable<Map.Entry> storage) {
        if (storage != null) {
            for (Map.Entry e : storage) {
                entries.put(e.getKey(), e.getValue());
            }
        }
    }

    public Map<Object, Object> getEntries() {
        return entries;
    }

    public void writeTo(Stream target) throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            write(fs.getRoot(), entries);
            // The tree is written out only after it is fully built, so an IllegalArgumentException
            // from write leaves the target untouched.
            fs.writeFilesystem(target.toOutputStream());
        }
    }

    @SuppressWarnings("unchecked")
    private static void write(DirectoryEntry dir, Map<Object, Object> items) throws IOException {
        for (Map.Entry<Object, Object> e : items.entrySet()) {
            // A null key becomes the name "null".
            String name = String.valueOf(e.getKey());
            Object value = e.getValue();
            if (value instanceof byte[]) {
                dir.createDocument(name, new ByteArrayInputStream((byte[]) value));
            } else if (value instanceof Iterable) {
                Map<Object, Object> children = new LinkedHashMap<>();
                for (Object o : (Iterable<Object>) value) {
                    // Each child must be a Map.Entry, or the cast throws ClassCastException.
                    Map.Entry<Object, Object> c = (Map.Entry<Object, Object>) o;
                    children.put(c.getKey(), c.getValue());
                }
                write(dir.createDirectory(name), children);
            } else if (value != null) {
                throw new IllegalArgumentException("Unsupported storage entry " + name);
            }
        }
    }
}
