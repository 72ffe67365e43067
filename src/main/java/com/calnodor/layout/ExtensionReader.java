package com.calnodor.layout;

import app.stream.DataReader;

/**
 * Reads the command customisations of a DOC file (fcCmds: toolbars, key maps). The document model
 * has no place for them: they are skipped.
 */
class ExtensionReader {
    void read(DataReader table, int length, Document2 document) throws Exception {
        // Reading the bytes moves the table reader past the customisations. A zero or negative
        // length reads nothing.
        if (length > 0) {
            table.readBytes(length);
        }
    }
}
