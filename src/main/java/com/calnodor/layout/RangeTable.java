package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/** The editable ranges of a DOC file: protection bookmarks (SttbfBkmkProt, PlcfBkfProt, PlcfBklProt), named by their ids. */
class RangeTable extends BookmarkPlcs {
    @Override
    void write(FibData fib, ByteStreamWriter writer, int textLength) throws IOException {
        // Writes the names, starts and ends tables held in fib.tables.
        write(writer, textLength, fib.tables.rangeNames, fib.tables.rangeStarts, fib.tables.rangeEnds);
    }
}
