package com.calnodor.layout;

import common.ByteStreamWriter;

/** The layout (compatibility) options of a DOC file beyond the Dop: none have a table of their own, nothing is written. */
final class LayoutWriter {
    private LayoutWriter() {
    }

    /**
     * Writes nothing and leaves both the FIB and the writer as they were.
     */
    static void write(FibData fib, ByteStreamWriter writer, LayoutOptions options) {
    }
}
