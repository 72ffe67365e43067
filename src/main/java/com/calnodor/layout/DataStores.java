package com.calnodor.layout;

import common.DataStore;
import common.PropertySet;
import java.nio.charset.StandardCharsets;

/**
 * The MsoDataStore storage of a DOC file: a storage per custom XML part holding its "Item"
 * stream (the part's text as UTF-8, or its bytes), as CustomXmlReader reads them back.
 */
final class DataStores {
    private DataStores() {
    }

    /** The data store of the parts, null when there are none. */
    static DataStore create(CustomXmlPartCollection parts) {
        // Null and empty both give no store, so no storage is written at all.
        if (parts == null || parts.isEmpty()) {
            return null;
        }
        DataStore store = new DataStore();
        int index = 1;
        for (Object part : parts) {
            byte[] data = part instanceof byte[] ? (byte[]) part : String.valueOf(part).getBytes(StandardCharsets.UTF_8);
            // Each part gets its own sub-storage holding one "Item" stream, unlike the flat
            // streams of DataStoreWriter.
            PropertySet item = new PropertySet();
            item.addStream("Item", data);
            store.addStream("Item" + index++, item);
        }
        return store;
    }
}
