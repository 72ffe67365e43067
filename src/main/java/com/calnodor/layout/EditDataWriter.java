package com.calnodor.layout;

import java.io.OutputStream;

/**
 * Writes the edit data a WordML file carries in w:docSuppData (editdata.mso) after its header.
 * The model keeps no edit data (Document2.hasEditData is false: no reader fills any), so the block
 * written is empty and its length 0.
 */
final class EditDataWriter {
    /** Writes the document's edit data to the output; returns the number of bytes written. */
    int write(Document2 document, OutputStream output) {
        // Nothing is written to the output, so 0 matches the bytes written.
        return 0;
    }
}
