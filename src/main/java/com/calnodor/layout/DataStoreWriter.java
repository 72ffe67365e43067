package com.calnodor.layout;

import common.DataStore;
import java.nio.charset.StandardCharsets;

/**
 * Writes the custom XML parts of a document into the data store of a save (the formats with save
 * flag 8 keep them as a storage): part N becomes stream "ItemN" (the part's text as UTF-8, or its
 * bytes), the document's custom data stream "CustomData". attach hands the filled store to the
 * document for the writer.
 */
class DataStoreWriter {
    void write(DocumentBase story, DataStore store) {
        // Nothing is written when there is no store or the story is not a Document2.
        if (store == null || !(story instanceof Document2)) {
            return;
        }
        Document2 document = (Document2) story;
        // Stream names count from 1 in part order, so the third part becomes "Item3".
        int index = 1;
        for (Object part : document.getCustomXmlParts()) {
            // Byte arrays go in unchanged. Anything else goes in as the UTF-8 of its string form,
            // so a null part becomes the text "null".
            byte[] data = part instanceof byte[] ? (byte[]) part : String.valueOf(part).getBytes(StandardCharsets.UTF_8);
            store.addStream("Item" + index++, data);
        }
        if (document.getCustomData() != null) {
            store.addStream("CustomData", document.getCustomData());
        }
    }

    static void attach(DocumentBase story, DataStore store) {
        story.setDataStore(store);
    }
}
