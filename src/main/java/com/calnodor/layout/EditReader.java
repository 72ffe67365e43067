package com.calnodor.layout;

import common.RecordReader;

/**
 * The binary payload of a WordML w:docSuppData record (WordMlDocumentReader.readEditPayload).
 * Plain: nothing in the tree shows what the payload holds, so it is not read and the document is
 * left as the XML gave it.
 */
class EditReader {
    /**
     * The size bytes of payload are left as they are; reader is not touched here.
     */
    void readEdit(RecordReader reader, int size, Document2 document) {
    }
}
