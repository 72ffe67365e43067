package common;

import app.stream.MemoryStream;
import app.stream.SignatureData;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;

/**
 * A storage of a compound file in memory. Entries are streams (memory streams or byte arrays)
 * or sub-storages (anything iterable over name and value entries).
 */
public class Storage extends SignatureData {
    /**
     * Replaces any entry of the same name. To be saved, the value must be a byte array, a memory
     * stream or an iterable sub-storage.
     */
    public void addStream(String name, Object value) {
        entries().put(name, value);
    }

    /** The stream of that name as a fresh stream, or null when there is no such stream. */
    public StorageStream getStream(String name) {
        // Sub-storages and values of other types give null, not a stream.
        byte[] data = bytesOf(get(name));
        // Returns a new stream object on every call.
        return data == null ? null : new StorageStream(data);
    }

    private static byte[] bytesOf(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof MemoryStream) {
            return ((MemoryStream) value).toArray();
        }
        return null;
    }

    /** Reads the entries of a directory of a compound file. */
    static void load(Storage target, DirectoryEntry dir) throws IOException {
        // Sub-directories are loaded recursively into a PropertySet, so the storage keeps the
        // directory tree.
        for (Entry e : dir) {
            if (e instanceof DirectoryEntry) {
                PropertySet child = new PropertySet();
                load(child, (DirectoryEntry) e);
                target.addStream(e.getName(), child);
            } else if (e instanceof DocumentEntry) {
                // Each document is read whole into memory. The try closes the input stream.
                try (DocumentInputStream in = new DocumentInputStream((DocumentEntry) e)) {
                    target.addStream(e.getName(), new ByteStream(in.readAllBytes()));
                }
            }
        }
    }

    /** Writes the entries into a directory of a compound file. */
    static void save(Iterable<?> entries, DirectoryEntry dir) throws IOException {
        for (Object o : entries) {
            // Each item must be a Map.Entry, or the cast throws ClassCastException.
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            String name = String.valueOf(e.getKey());
            Object value = e.getValue();
            // Byte data is checked before Iterable, so a value that is both is written as a
            // document.
            byte[] data = bytesOf(value);
            if (data != null) {
                dir.createDocument(name, new ByteArrayInputStream(data));
            } else if (value instanceof Iterable) {
                save((Iterable<?>) value, dir.createDirectory(name));
            } else if (value != null) {
                throw new IllegalArgumentException("Unsupported storage entry " + name);
            }
        }
    }
}
