package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * Writes the document properties (Dop, MS-DOC 2.7.2) into the table stream: a Word 97 Dop with
 * the default tab stop of half an inch and footnotes numbered from 1; the other settings are left
 * at zero (the defaults). The model keeps no document variables, so StwUser stays empty.
 */
final class DocVarWriter {
    private static final int DOP97_SIZE = 500;

    private DocVarWriter() {
    }

    static void write(DocumentState settings, FibData fib, ByteStreamWriter table, ByteStreamWriter word) throws IOException {
        byte[] dop = new byte[DOP97_SIZE];
        dop[10] = (byte) 720;
        dop[11] = (byte) (720 >> 8);
        // Copts60 / footnote numbering: nFtn (bits 2-15 of the word at 2) = 1
        dop[2] = (byte) (1 << 2);
        fib.tables.documentProperties.offset = (int) table.getStream().getPosition();
        table.writeBytes(dop);
        fib.tables.documentProperties.length = dop.length;
    }
}
