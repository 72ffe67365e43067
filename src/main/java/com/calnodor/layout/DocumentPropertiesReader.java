package com.calnodor.layout;

import app.stream.DataReader;

/**
 * Reads the document properties (Dop, MS-DOC 2.7.1) of a DOC file that the document keeps: the
 * number the first footnote takes (nFtn, bits 2-15 of the word at offset 2 of DopBase) and their
 * restart (rncFtn, bits 0-1), the same of the endnotes (nEdn, rncEdn, the word at 52), mirrored
 * margins (fMirrorMargins), even pages' own headers and footers (fFacingPages), the default tab
 * stop (dxaTab) and, from a Dop97 or later, the footnotes' and endnotes' number styles (nfcFtnRef,
 * nfcEdnRef). The other Dop settings have no place in the document model and are not read.
 */
final class DocumentPropertiesReader {
    private DocumentPropertiesReader() {
    }

    static void read(DataReader table, FcLcb dop, Document2 document, DocReadContext context) throws Exception {
        // Fewer than 4 bytes cannot hold the word at offset 2, so nothing is read and the document
        // keeps its defaults.
        if (dop.length < 4) {
            return;
        }
        table.getBaseStream().setPosition(dop.offset);
        // At most 496 bytes are read, ending with the word at 494. An older, shorter Dop gives a
        // shorter array, so every later field is guarded by a length check.
        byte[] b = table.readBytes(Math.min(dop.length, 496));
        // For example, the word 0x0006 shifted right by 2 gives 1, so the first footnote is
        // numbered 1. A result of 0 leaves the document's start number as it was.
        int footnoteStart = Fib.u16(b, 2) >>> 2;
        if (footnoteStart > 0) {
            document.getFootnoteOptions().setStartNumber(footnoteStart);
        }
        // fFacingPages (bit 0 of the byte at 0): even pages show the even header and footer.
        document.getSettings().evenAndOddHeaders = (b[0] & 1) != 0;
        // rncFtn (bits 0-1 of the word at 2): when the footnotes' numbers restart.
        document.getFootnoteOptions().setRestartRule(b[2] & 3);
        // The word at 52 needs 54 bytes.
        if (b.length >= 54) {
            // The endnotes' first number and restart (nEdn, rncEdn), in the word at 52 as the footnotes' at 2.
            int endnoteStart = Fib.u16(b, 52) >>> 2;
            if (endnoteStart > 0) {
                document.getEndnoteOptions().setStartNumber(endnoteStart);
            }
            document.getEndnoteOptions().setRestartRule(b[52] & 3);
        }
        // The word at 10 needs 12 bytes.
        if (b.length >= 12) {
            // fMirrorMargins (bit 5 of the byte at 6): the page setup mode 1 (PageWidth.multiplePages); dxaTab at 10.
            if ((b[6] & 0x20) != 0) {
                document.getStyleSettings().multiplePages = 1;
            }
            document.getSettings().defaultTabStop = Fib.u16(b, 10);
        }
        if (b.length >= 496) {
            document.getFootnoteOptions().setNumberStyle(Fib.u16(b, 492));
            document.getEndnoteOptions().setNumberStyle(Fib.u16(b, 494));
        }
    }
}
