package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;
import java.util.List;

/** Writes an extended STTB of Unicode strings (MS-DOC 2.2.4: 0xFFFF, the count, no extra data, each string after its length). */
final class SummaryStringWriter {
    private SummaryStringWriter() {
    }

    static int write(ByteStreamWriter writer, List<?> strings) throws IOException {
        // The header is 6 bytes: 0xFFFF, the count and the extra data size, 2 bytes each.
        int length = 6;
        writer.writeShort((short) 0xFFFF);
        writer.writeShort((short) strings.size());
        writer.writeShort((short) 0);
        for (Object o : strings) {
            // A null element is written as an empty string of length 0.
            String s = o == null ? "" : o.toString();
            // The length is in characters, not bytes. The short cast keeps only the low 16 bits of
            // a length or count over 32767.
            writer.writeShort((short) s.length());
            byte[] bytes = Codecs.getInstance().encode(s);
            writer.writeBytes(bytes);
            length += 2 + bytes.length;
        }
        return length;
    }
}
