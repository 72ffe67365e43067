package com.calnodor.layout;

import app.stream.DataReader;

/**
 * Reads the document properties (Dop, MS-DOC 2.7.1) of a DOC file that the document keeps: the
 * number the first footnote takes (nFtn, bits 2-15 of the word at offset 2 of DopBase). The other
 * Dop settings have no place in the document model and are not read.
 */
final class DocumentPropertiesReader {
    private DocumentPropertiesReader() {
    }

    static void read(DataReader table, FcLcb dop, Document2 document, DocReadContext context) throws Exception {
        if (dop.length < 4) {
            return;
        }
        table.getBaseStream().setPosition(dop.offset);
        byte[] b = table.readBytes(Math.min(dop.length, 84));
        int footnoteStart = Fib.u16(b, 2) >>> 2;
        if (footnoteStart > 0) {
            document.getFootnoteOptions().setStartNumber(footnoteStart);
        }
    }
}
