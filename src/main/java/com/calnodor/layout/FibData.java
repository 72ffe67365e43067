package com.calnodor.layout;

import common.ByteStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The File Information Block a DOC writer fills (MS-DOC 2.5, Word 2003 layout: FibBase, 14 words,
 * 22 longs, 164 FibRgFcLcb pairs, nFibNew): the flags, the story lengths and the table stream
 * pointers. It is written at the start of the WordDocument stream twice, before the text (to keep
 * its place) and once every offset is known. Fib reads it back.
 */
class FibData {
    /** An (offset, length) pair of the FIB; index -1 = a structure with no FIB slot (written, not pointed at). */
    static final class Pair {
        /**
         * The FibRgFcLcb index the pair is written at; -1 keeps the pair out of the FIB in write.
         */
        final int index;
        int offset;
        int length;

        Pair(List<Pair> all, int index) {
            this.index = index;
            all.add(this);
        }
    }

    /** A group of pairs that can all be pointed at one position before they are written. */
    static class PairGroup {
        final List<Pair> pairs = new ArrayList<>();

        /** Points every pair written nothing yet at the position (Word's offset for empty structures). */
        void startAt(int position) {
            for (Pair pair : pairs) {
                // Only pairs still empty move; a pair that already has bytes keeps its offset.
                if (pair.length == 0) {
                    pair.offset = position;
                }
            }
        }

        Pair add(int index) {
            return new Pair(pairs, index);
        }
    }

    /** The pairs DocWriter names, each at its FibRgFcLcb index (see writeFibTables). */
    static final class Tables extends PairGroup {
        final Pair stsh = add(0);
        final Pair stshf = add(1);
        final Pair footnoteRefPlc = add(2);
        final Pair footnoteTextPlc = add(3);
        final Pair commentRefPlc = add(4);
        final Pair commentTextPlc = add(5);
        /** PlcfSed: the section descriptors. */
        final Pair fontNames = add(6);
        /** PlcfHdd: the header stories. */
        final Pair listFormats = add(11);
        /** PlcfBteChpx. */
        final Pair listOverrides = add(12);
        /** PlcfBtePapx. */
        final Pair typeRunTable = add(13);
        /** PlcfFldMom, PlcfFldHdr, PlcfFldFtn, PlcfFldAtn: the fields of the main text, headers, footnotes, comments. */
        final Pair footnoteRefs = add(16);
        final Pair annotationRefs = add(17);
        final Pair endnoteRefs = add(18);
        final Pair headerRefs = add(19);
        final Pair bookmarkNames = add(21);
        final Pair bookmarkStarts = add(22);
        final Pair bookmarkEnds = add(23);
        final Pair documentProperties = add(31);
        /** SttbfAssoc. */
        final Pair listNames = add(32);
        /** Clx: the piece table. */
        final Pair annotations = add(33);
        final Pair commentOwners = add(36);
        final Pair commentBookmarkNames = add(37);
        final Pair mainShapes = add(40);
        final Pair headerShapes = add(41);
        final Pair commentBookmarkStarts = add(42);
        final Pair commentBookmarkEnds = add(43);
        final Pair endnoteRefPlc = add(46);
        final Pair endnoteTextPlc = add(47);
        /** PlcfFldEdn, PlcfFldTxbx, PlcffldHdrTxbx. */
        final Pair textboxRefs = add(48);
        final Pair headerTextboxRefs = add(57);
        final Pair textboxBreaks = add(59);
        /** DggInfo: the OfficeArt drawing group. */
        final Pair chpxOffsets = add(50);
        final Pair mainTextboxes = add(56);
        final Pair headerTextboxes = add(58);
        /** StwUser: the document variables. */
        final Pair userData = add(60);
        /** RouteSlip (the kept write session). */
        final Pair verifyData = add(70);
        final Pair mainTextboxBreaks = add(75);
        final Pair headerTextboxBreaks = add(76);
        /** SttbfFfn: the font table (IdAllocator gives the fonts their indexes and writes it). */
        final Pair idTable = add(15);
        /** FactoidData / Hplxsdr: smart tags and structured document tags. */
        final Pair ieTags = add(118);
        final Pair smartTags = add(136);
        /** SttbfBkmkProt, PlcfBkfProt, PlcfBklProt: the editable ranges. */
        final Pair rangeNames = add(141);
        final Pair rangeStarts = add(142);
        final Pair rangeEnds = add(143);
        final Pair rangeUsers = add(144);
        /** PlfLst, PlfLfo: the list definitions and the lists (ListTableWriter). */
        final Pair listDefinitions = add(73);
        final Pair listTemplates = add(74);
        /** Structures with no known FIB slot: written to the table stream, not pointed at. */
        final Pair pictures = add(-1);
        final Pair pageLayoutTable = add(-1);
        final Pair listTable = add(-1);
        final Pair stringTable = add(-1);
        final Pair placeholders = add(-1);
    }

    /** The pairs of the later FIB versions whose slot is not known: written, not pointed at. */
    static final class ExtraTables extends PairGroup {
        final Pair tableNames = add(-1);
        final Pair tail = add(-1);
    }

    static final int PAIR_COUNT = 0xA4;
    /**
     * 32 + 2 + 28 + 2 + 88 + 2 + 164 * 8 + 2 + 4 = 1472 bytes, the buffer write fills and emits
     * whole.
     */
    static final int SIZE = 32 + 2 + 14 * 2 + 2 + 22 * 4 + 2 + PAIR_COUNT * 8 + 2 + 4;

    final Tables tables = new Tables();
    final ExtraTables fdtTables = new ExtraTables();
    final ExtraTables extraTables = new ExtraTables();

    boolean hasExtChars;
    boolean isTemplate;
    boolean readOnlyRecommended;
    boolean writeReservation;
    boolean useTable1;
    boolean encrypted;
    boolean obfuscated;
    boolean isComplex;
    /** lKey: the size of the encryption header when encrypted. */
    int encryptionHeaderSize;
    int quickSaveCount;
    int streamSize;
    int textStart;
    int textEnd;
    int textLength;
    int footnoteLength;
    int headerLength;
    int commentLength;
    int endnoteLength;
    int textboxLength;
    int headerTextboxLength;

    String getTableStreamName() {
        return useTable1 ? "1Table" : "0Table";
    }

    /** Writes the FIB at the stream's position (the start of WordDocument). */
    void write(ByteStream stream) throws IOException {
        byte[] b = new byte[SIZE];
        put16(b, 0, 0xA5EC);
        // nFib 193 (Word 97); the real version goes in nFibNew at the end.
        put16(b, 2, 0x00C1);
        put16(b, 6, 0x0409);
        int flags = 0;
        flags |= isTemplate ? 0x0001 : 0;
        flags |= isComplex ? 0x0004 : 0;
        // cQuickSaves has 4 bits, so counts above 15 wrap.
        flags |= (quickSaveCount & 0xF) << 4;
        flags |= encrypted ? 0x0100 : 0;
        flags |= useTable1 ? 0x0200 : 0;
        flags |= readOnlyRecommended ? 0x0400 : 0;
        flags |= writeReservation ? 0x0800 : 0;
        flags |= hasExtChars ? 0x1000 : 0;
        flags |= obfuscated ? 0x8000 : 0;
        put16(b, 10, flags);
        // nFibBack.
        put16(b, 12, 0x00BF);
        // lKey is written only for an encrypted file and is 0 otherwise.
        put32(b, 14, encrypted ? encryptionHeaderSize : 0);
        int pos = 32;
        put16(b, pos, 14);
        // The fourteenth word (lidFE) takes the same language id as the FibBase lid at offset 6.
        put16(b, pos + 2 + 13 * 2, 0x0409);
        pos += 2 + 14 * 2;
        put16(b, pos, 22);
        int lw = pos + 2;
        put32(b, lw, streamSize);
        put32(b, lw + 3 * 4, textLength);
        put32(b, lw + 4 * 4, footnoteLength);
        put32(b, lw + 5 * 4, headerLength);
        put32(b, lw + 7 * 4, commentLength);
        put32(b, lw + 8 * 4, endnoteLength);
        put32(b, lw + 9 * 4, textboxLength);
        put32(b, lw + 10 * 4, headerTextboxLength);
        pos = lw + 22 * 4;
        put16(b, pos, PAIR_COUNT);
        int fc = pos + 2;
        // Slots no pair names stay zero in the buffer, so their structures read as empty.
        for (Pair pair : tables.pairs) {
            if (pair.index >= 0) {
                put32(b, fc + pair.index * 8, pair.offset);
                put32(b, fc + pair.index * 8 + 4, pair.length);
            }
        }
        pos = fc + PAIR_COUNT * 8;
        // cswNew 2: nFibNew and one more word, left 0.
        put16(b, pos, 2);
        put16(b, pos + 2, 0x010C);
        stream.write(b, 0, b.length);
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void put32(byte[] b, int at, int v) {
        put16(b, at, v);
        // v >> 16 keeps the sign, but put16 stores only the low two bytes, so negative values
        // round-trip.
        put16(b, at + 2, v >> 16);
    }
}
