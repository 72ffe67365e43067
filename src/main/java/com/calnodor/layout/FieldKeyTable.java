package com.calnodor.layout;

import app.stream.DataReader;

/** A table of the DOC file's field data, kept as read (its layout is not known: nothing interprets it). */
class FieldKeyTable {
    private byte[] data = new byte[0];

    void read(DataReader table, int offset, int length) throws Exception {
        // A length of zero or less keeps the empty array and leaves the stream where it is.
        if (length > 0) {
            table.getBaseStream().setPosition(offset);
            data = table.readBytes(length);
        }
    }

    byte[] getData() {
        return data;
    }
}
