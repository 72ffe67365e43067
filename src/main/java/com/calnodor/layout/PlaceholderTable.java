package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The subdocument references (master document parts) met in the text. DOC keeps a subdocument as
 * an INCLUDETEXT-like field the model does not make here, so they are only counted: nothing is
 * written for them.
 */
class PlaceholderTable {
    private final ArrayList<FileReference> references = new ArrayList<>();

    void add(FileReference reference) {
        references.add(reference);
    }

    void write(FibData fib, ByteStreamWriter writer) throws IOException {
        // The FIB entry points at the current stream position with length 0, so it records no
        // data.
        fib.tables.placeholders.offset = (int) writer.getStream().getPosition();
        fib.tables.placeholders.length = 0;
    }
}
