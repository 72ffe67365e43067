package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * Writes the document properties (Dop, MS-DOC 2.7.2) into the table stream: a Word 2003 Dop (the
 * FIB's nFibNew) with the document's default tab stop, mirrored margins, even pages' own headers and
 * footers, the footnotes' and endnotes' first numbers, restarts and number styles and the page
 * background shown (fDispBkSpSaved, for a document that has one); the other settings are left at
 * zero (the defaults). The model keeps no document variables, so StwUser stays empty.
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
        // fMirrorMargins (bit 5 of the byte at 6): the page setup mode 1 (PageWidth.multiplePages).
        if (document.getStyleSettings().multiplePages == 1) {
            // These are plain assignments. Each flag is alone in its byte, so no other bit is
            // overwritten.
            dop[6] = (byte) 0x20;
        }
        // fFacingPages (bit 0 of the byte at 0): even pages show the even header and footer.
        if (document.getSettings().evenAndOddHeaders) {
            dop[0] = (byte) 0x01;
        }
        // Dop97: nfcFtnRef and nfcEdnRef (the words at 492 and 494), the notes' number styles.
        dop[492] = (byte) document.getFootnoteOptions().getNumberStyle();
        dop[494] = (byte) document.getEndnoteOptions().getNumberStyle();
        // Footnote numbering: rncFtn (bits 0-1 of the word at 2), the restart, and nFtn (bits 2-15), the first number.
        int footnotes = document.getFootnoteOptions().getRestartRule() | document.getFootnoteOptions().getStartNumber() << 2;
        dop[2] = (byte) footnotes;
        dop[3] = (byte) (footnotes >> 8);
        // Endnote numbering: rncEdn and nEdn in the word at 52, as the footnotes' at 2.
        int endnotes = document.getEndnoteOptions().getRestartRule() | document.getEndnoteOptions().getStartNumber() << 2;
        dop[52] = (byte) endnotes;
        dop[53] = (byte) (endnotes >> 8);
        // Dop2003: fDispBkSpSaved (bit 7 of the byte at 598)
        dop[598] = (byte) 0x80;
        // The offset is taken before writing, so the FIB points at the start of the Dop.
        fib.tables.documentProperties.offset = (int) table.getStream().getPosition();
        table.writeBytes(dop);
        // The length is always 616, the size of a Word 2003 Dop.
        fib.tables.documentProperties.length = dop.length;
    }
}
