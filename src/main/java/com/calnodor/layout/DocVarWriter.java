package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * Writes the document properties (Dop, MS-DOC 2.7.2) into the table stream: a Word 2003 Dop (the
 * FIB's nFibNew) with the document's default tab stop, mirrored margins, footnotes numbered from 1,
 * the footnotes' and endnotes' number styles and the page background shown (fDispBkSpSaved, for a
 * document that has one); the other settings are left at zero (the defaults). The model keeps no
 * document variables, so StwUser stays empty.
 */
final class DocVarWriter {
    private static final int DOP2003_SIZE = 616;

    private DocVarWriter() {
    }

    static void write(Document2 document, FibData fib, ByteStreamWriter table, ByteStreamWriter word) throws IOException {
        byte[] dop = new byte[DOP2003_SIZE];
        // dxaTab: the default tab stop in twips.
        dop[10] = (byte) document.getSettings().defaultTabStop;
        dop[11] = (byte) (document.getSettings().defaultTabStop >> 8);
        // fMirrorMargins (bit 5 of the byte at 6): the page setup mode 1 (PageWidth.ad).
        if (document.br().ad == 1) {
            dop[6] = (byte) 0x20;
        }
        // Dop97: nfcFtnRef and nfcEdnRef (the words at 492 and 494), the notes' number styles.
        dop[492] = (byte) document.getFootnoteOptions().getNumberStyle();
        dop[494] = (byte) document.getEndnoteOptions().getNumberStyle();
        // Copts60 / footnote numbering: nFtn (bits 2-15 of the word at 2) = 1
        dop[2] = (byte) (1 << 2);
        // Dop2003: fDispBkSpSaved (bit 7 of the byte at 598)
        dop[598] = (byte) 0x80;
        fib.tables.documentProperties.offset = (int) table.getStream().getPosition();
        table.writeBytes(dop);
        fib.tables.documentProperties.length = dop.length;
    }
}
