package com.calnodor.layout;

/**
 * The File Information Block at the start of a DOC WordDocument stream (MS-DOC 2.5): the
 * version, flags, text lengths of the stories and the table pointers.
 */
class Fib {
    /** nFib (193 Word 97, 217 Word 2000, 257 2002, 268 2003, 274 2007), from fibRgCswNew when present. */
    int version;
    /** The FibBase flags word (fDot, fGlsy, fComplex, fHasPic, ..., fEncrypted bit 8, fWhichTblStm bit 9). */
    int flags;
    /** Character counts of the main text, footnotes, headers, comments, endnotes, text boxes, header text boxes. */
    int ccpText, ccpFtn, ccpHdd, ccpAtn, ccpEdn, ccpTxbx, ccpHdrTxbx;
    /** True when the associated strings hold the document text entry (index 17). */
    boolean hasAssociatedText;
    /** Blocks of 512 bytes of a nested document following the main one: none in a DOC file. */
    int subDocumentBlocks;
    final FibTables tables = new FibTables();
    final FibExtension extension = new FibExtension();

    /** Reads the FIB from the start of the WordDocument stream. */
    static Fib read(byte[] wordDocument) {
        Fib fib = new Fib();
        // 154 bytes reach the cbRgFcLcb count when csw is 14 and cslw is 22 (32 + 2 + 28 + 2 + 88
        // + 2), the layout FibData writes.
        if (wordDocument.length < 154 || u16(wordDocument, 0) != 0xA5EC) {
            throw new IllegalArgumentException("The WordDocument stream has no FIB.");
        }
        fib.version = u16(wordDocument, 2);
        fib.flags = u16(wordDocument, 10);
        int pos = 32;
        int csw = u16(wordDocument, pos);
        // The word and long arrays are skipped by their own counts, so a FIB with more or fewer
        // entries still reads.
        pos += 2 + csw * 2;
        int cslw = u16(wordDocument, pos);
        int lw = pos + 2;
        // rgLw entry 0 is cbMac and entries 1 and 2 are reserved, so ccpText is entry 3; entry 6
        // is skipped as well.
        fib.ccpText = i32(wordDocument, lw + 3 * 4);
        fib.ccpFtn = i32(wordDocument, lw + 4 * 4);
        fib.ccpHdd = i32(wordDocument, lw + 5 * 4);
        fib.ccpAtn = i32(wordDocument, lw + 7 * 4);
        fib.ccpEdn = i32(wordDocument, lw + 8 * 4);
        fib.ccpTxbx = i32(wordDocument, lw + 9 * 4);
        fib.ccpHdrTxbx = i32(wordDocument, lw + 10 * 4);
        pos = lw + cslw * 4;
        int cbRgFcLcb = u16(wordDocument, pos);
        int fc = pos + 2;
        FibTables t = fib.tables;
        t.styles = pair(wordDocument, fc, cbRgFcLcb, 1);
        t.sections = pair(wordDocument, fc, cbRgFcLcb, 6);
        t.characterBins = pair(wordDocument, fc, cbRgFcLcb, 12);
        t.paragraphBins = pair(wordDocument, fc, cbRgFcLcb, 13);
        t.fonts = pair(wordDocument, fc, cbRgFcLcb, 15);
        t.bookmarkNames = pair(wordDocument, fc, cbRgFcLcb, 21);
        t.bookmarkStarts = pair(wordDocument, fc, cbRgFcLcb, 22);
        t.bookmarkEnds = pair(wordDocument, fc, cbRgFcLcb, 23);
        t.extensions = pair(wordDocument, fc, cbRgFcLcb, 24);
        t.documentProperties = pair(wordDocument, fc, cbRgFcLcb, 31);
        t.associatedStrings = pair(wordDocument, fc, cbRgFcLcb, 32);
        t.pieces = pair(wordDocument, fc, cbRgFcLcb, 33);
        t.headers = pair(wordDocument, fc, cbRgFcLcb, 11);
        t.commentRefs = pair(wordDocument, fc, cbRgFcLcb, 4);
        t.commentTexts = pair(wordDocument, fc, cbRgFcLcb, 5);
        t.commentStarts = pair(wordDocument, fc, cbRgFcLcb, 42);
        t.commentEnds = pair(wordDocument, fc, cbRgFcLcb, 43);
        t.commentRangeNames = pair(wordDocument, fc, cbRgFcLcb, 37);
        t.shapesMain = pair(wordDocument, fc, cbRgFcLcb, 40);

        t.shapesHeader = pair(wordDocument, fc, cbRgFcLcb, 41);
        t.textboxes = pair(wordDocument, fc, cbRgFcLcb, 56);
        t.headerTextboxes = pair(wordDocument, fc, cbRgFcLcb, 58);
        t.footnoteRefs = pair(wordDocument, fc, cbRgFcLcb, 2);

        t.footnoteTexts = pair(wordDocument, fc, cbRgFcLcb, 3);
        t.endnoteRefs = pair(wordDocument, fc, cbRgFcLcb, 46);
        t.endnoteTexts = pair(wordDocument, fc, cbRgFcLcb, 47);
        // The story order of FibTables.fields: main 16, footnotes 18, headers 17, comments 19,
        // endnotes 48, text boxes 57, header text boxes 59.
        int[] fieldPairs = {16, 18, 17, 19, 48, 57, 59};

        for (int i = 0; i < fieldPairs.length; i++) {
            t.fields[i] = pair(wordDocument, fc, cbRgFcLcb, fieldPairs[i]);
        }


        t.commentStrings = pair(wordDocument, fc, cbRgFcLcb, 36);
        t.blips = pair(wordDocument, fc, cbRgFcLcb, 50);
        t.customData = pair(wordDocument, fc, cbRgFcLcb, 60);
        t.lists = pair(wordDocument, fc, cbRgFcLcb, 73);
        t.listOverrides = pair(wordDocument, fc, cbRgFcLcb, 74);
        pos = fc + cbRgFcLcb * 8;
        // nFibNew follows the pair array only when cswNew is above 0; a FIB written by FibData
        // reads back as 268 (0x010C).
        if (pos + 4 <= wordDocument.length) {
            int cswNew = u16(wordDocument, pos);
            if (cswNew > 0) {
                fib.version = u16(wordDocument, pos + 2);
            }
        }
        fib.hasAssociatedText = t.associatedStrings.length > 0;
        return fib;
    }

    /** True when the table stream is 1Table (fWhichTblStm). */
    boolean usesTable1() {
        return (flags & 0x0200) != 0;
    }

    boolean isEncrypted() {
        return (flags & 0x0100) != 0;
    }

    private static FcLcb pair(byte[] b, int start, int count, int index) {
        // A pair past cbRgFcLcb, or past the stream's end, reads as EMPTY rather than throwing.
        if (index >= count || start + index * 8 + 8 > b.length) {
            return FcLcb.EMPTY;
        }
        return new FcLcb(i32(b, start + index * 8), i32(b, start + index * 8 + 4));
    }

    static int u16(byte[] b, int at) {
        // Little-endian and unsigned: bytes 0xEC 0xA5 give 0xA5EC.
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    static int i32(byte[] b, int at) {
        // Little-endian; the top byte carries the sign, so FF FF FF FF reads as -1 (the fcMpr
        // FcTable writes).
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
