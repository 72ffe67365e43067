package com.calnodor.layout;

import common.ByteStream;
import java.io.IOException;

/**
 * The paragraph properties of a paragraph as a PAPX (MS-DOC 2.9.175): the style index and the
 * paragraph (and, for a row end, table) sprms. One too large for a PAPX FKP moves its sprms to
 * the Data stream and keeps a sprmPHugePapx pointing at them.
 */
class PropertyRecord {
    /** The largest grpprlInPapx an FKP page holds (MS-DOC: 488 bytes less the istd, count and BX). */
    private static final int MAX_IN_PAGE = 488 - 13 - 4 - 2;

    final int istd;
    final byte[] grpprl;

    PropertyRecord(int istd, byte[] grpprl) {
        this.istd = istd;
        this.grpprl = grpprl;
    }

    /** istd followed by the sprms: the grpprlInPapx. */
    byte[] toPapx() {
        byte[] b = new byte[2 + grpprl.length];
        // The istd is written little-endian: 0x0102 gives the bytes 02 01.
        b[0] = (byte) istd;
        b[1] = (byte) (istd >> 8);
        System.arraycopy(grpprl, 0, b, 2, grpprl.length);
        return b;
    }

    static boolean needsDataStream(PropertyRecord record) {
        // Sprms of more than 469 bytes cannot stay in an FKP page and must move to the Data
        // stream.
        return record.grpprl.length > MAX_IN_PAGE;
    }

    /** Writes the sprms into the Data stream (a 16-bit length before them) and returns a record holding sprmPHugePapx. */
    static PropertyRecord moveToDataStream(ByteStream data, PropertyRecord record) throws IOException {
        // The sprms are appended at the current end of the Data stream, and fc is that offset.
        int fc = (int) data.getLength();
        data.setPosition(fc);
        // A 16-bit little-endian length comes first, then the sprms themselves.
        data.write(new byte[] {(byte) record.grpprl.length, (byte) (record.grpprl.length >> 8)}, 0, 2);
        data.write(record.grpprl, 0, record.grpprl.length);
        SprmBuffer sprms = new SprmBuffer();
        sprms.add32(0x6646, fc);
        // The new record keeps the istd and holds only the sprm that points at fc.
        return new PropertyRecord(record.istd, sprms.toArray());
    }
}
