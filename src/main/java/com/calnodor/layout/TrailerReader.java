package com.calnodor.layout;

import app.stream.DataReader;

/** The trailing structures of a DOC table stream; none that the document keeps is known, so nothing is read. */
final class TrailerReader {
    private TrailerReader() {
    }

    /**
     * This reads nothing from the table stream and leaves the document unchanged.
     */
    static void read(Fib fib, DataReader table, Document2 document) {
    }
}
