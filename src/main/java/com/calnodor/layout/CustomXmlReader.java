package com.calnodor.layout;

import app.stream.CompoundFile;
import app.stream.StorageNode;
import java.util.Map;

/** The custom XML parts of a DOC file: the "Item" stream of each storage under "MsoDataStore", as bytes. */
final class CustomXmlReader {
    private CustomXmlReader() {
    }

    static void read(CompoundFile file, CustomXmlPartCollection parts, MessageSink warnings) throws Exception {
        // A DOC file without MsoDataStore has no custom XML parts, and nothing is added.
        StorageNode store = file.getRootStorage().getStorage("MsoDataStore");
        if (store == null) {
            return;
        }
        for (Map.Entry entry : store) {
            // Only sub-storages hold parts; streams directly under the store, and storages without
            // Item, are skipped.
            if (entry.getValue() instanceof StorageNode) {
                byte[] item = ((StorageNode) entry.getValue()).getStream("Item");
                if (item != null) {
                    parts.add(item);
                }
            }
        }
    }
}
