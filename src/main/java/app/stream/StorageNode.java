/*
 * Wraps an Apache POI directory entry of a compound file and offers lookups by name plus an
 * iteration that reads every stream fully into memory. Sub-storages come back as new StorageNode
 * wrappers over the child directory, so walking the tree goes through iterator or getStorage at
 * each level.
 */
package app.stream;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;

/**
 * A storage of a compound file. Iterating gives its entries by name: sub-storages as
 * StorageNode, streams as byte arrays.
 */
public class StorageNode implements Iterable<Map.Entry> {
    private final DirectoryEntry directory;

    StorageNode(DirectoryEntry directory) {
        this.directory = directory;
    }

    public GuidValue getClassId() {
        byte[] b = new byte[16];
        if (directory.getStorageClsid() != null) {
            directory.getStorageClsid().write(b, 0);
        }
        return GuidValue.fromBytes(b, 0);
    }

    public String getName() {
        return directory.getName();
    }

    /** The sub-storage of that name, or null. */
    public StorageNode getStorage(String name) {
        try {
            Entry e = directory.getEntry(name);
            return e instanceof DirectoryEntry ? new StorageNode((DirectoryEntry) e) : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes of the stream of that name, or null. */
    public byte[] getStream(String name) throws IOException {
        // A missing entry or one that is a directory gives null; the entry is then looked up again
        // to open it.
        if (!directory.hasEntry(name) || !(directory.getEntry(name) instanceof DocumentEntry)) {
            return null;
        }
        try (DocumentInputStream in = new DocumentInputStream((DocumentEntry) directory.getEntry(name))) {
            // Loads the whole stream into memory at once.
            return in.readAllBytes();
        }
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        // Builds the full list up front, so iterating reads every stream of this storage before
        // the first entry is returned.
        List<Map.Entry> list = new ArrayList<>();
        for (Entry e : directory) {
            Object value;
            if (e instanceof DirectoryEntry) {
                value = new StorageNode((DirectoryEntry) e);
            } else {
                try {
                    value = getStream(e.getName());
                } catch (IOException ex) {
                    // Iterator methods cannot throw checked exceptions, so a read failure surfaces
                    // as UncheckedIOException.
                    throw new java.io.UncheckedIOException(ex);
                }
            }
            list.add(new AbstractMap.SimpleImmutableEntry<>(e.getName(), value));
        }
        return list.iterator();
    }
}
