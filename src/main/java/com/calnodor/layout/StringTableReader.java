package com.calnodor.layout;

import app.stream.DataReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads an STTB (MS-DOC 2.2.4) from the table stream: fExtend 0xFFFF means UTF-16 strings with a
 * 16-bit length, else single-byte strings with an 8-bit length; each string is followed by
 * cbExtra bytes of extra data, kept in order where a list is given for them (else skipped).
 */
final class StringTableReader {
    private StringTableReader() {
    }

    static void read(DataReader table, FcLcb at, List<String> strings) throws Exception {
        read(table, at, strings, null);
    }

    static void read(DataReader table, FcLcb at, List<String> strings, List<byte[]> extras) throws Exception {
        // An empty or negative length reads nothing and leaves the lists untouched.
        if (at.length <= 0) {
            return;
        }
        table.getBaseStream().setPosition(at.offset);
        int first = table.readShort() & 0xFFFF;
        boolean extended = first == 0xFFFF;
        // Extended tables put the count after the 0xFFFF marker; otherwise the first word is the
        // count.
        int count = extended ? table.readShort() & 0xFFFF : first;
        int cbExtra = table.readShort() & 0xFFFF;
        for (int i = 0; i < count; i++) {
            if (extended) {
                // cch counts UTF-16 units, so 3 characters read 6 bytes.
                int cch = table.readShort() & 0xFFFF;
                strings.add(new String(table.readBytes(cch * 2), StandardCharsets.UTF_16LE));
            } else {
                int cch = table.readByte();
                strings.add(new String(table.readBytes(cch), Charset.forName("windows-1252")));
            }
            // Extra data is read even when no list takes it, so the next string starts in the
            // right place.
            if (cbExtra > 0) {
                byte[] extra = table.readBytes(cbExtra);
                if (extras != null) {
                    extras.add(extra);
                }
            }
        }
    }
}
