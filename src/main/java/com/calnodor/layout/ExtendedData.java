package com.calnodor.layout;

import app.stream.DataReader;

/**
 * Data of later Word versions a DOC file may carry past the FIB's known tables, kept as read.
 * Its place is not located (FibTables.hasExtendedData is false), so nothing is read.
 */
class ExtendedData {
    private final byte[] data;

    ExtendedData(Fib fib, DataReader table, Object settings) throws Exception {
        FcLcb at = fib.tables.extendedData;
        // With no length, the data is an empty array rather than null.
        if (at.length > 0) {
            // The table reader is moved to the recorded offset first, because the data need not
            // follow what was last read.
            table.getBaseStream().setPosition(at.offset);
            this.data = table.readBytes(at.length);
        } else {
            this.data = new byte[0];
        }
    }

    byte[] getData() {
        return data;
    }
}
