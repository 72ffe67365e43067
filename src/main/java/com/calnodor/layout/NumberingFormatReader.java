package com.calnodor.layout;

import app.stream.DataReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the lists of a DOC file (an STTB). Its place in the FIB is not located
 * (FibTables has no pointer for it), so the list comes back empty.
 */
final class NumberingFormatReader {
    private NumberingFormatReader() {
    }

    static List<String> read(Fib fib, DataReader table, ListCollection lists) throws Exception {
        return new ArrayList<>();
    }
}
