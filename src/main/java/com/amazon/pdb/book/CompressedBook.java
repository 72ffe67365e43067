/*
 * Builds a table of where each text record's decoded text starts, by unpacking and decoding every
 * text record once in the constructor. The two lookups then only read that table: recordOf scans
 * it, and offsetOf clamps the record number and indexes it.
 */
package com.amazon.pdb.book;

import com.amazon.pdb.secure.SecureHeader;
import com.amazon.pdb.stream.PdbSource;
import com.amazon.reader.crypto.Decompressor;
import com.amazon.reader.encoding.Decoder;
import com.amazon.reader.pdb.BookFactory;
import com.amazon.reader.pdb.format.mobi.BookException;

/**
 * Record index of a book whose text records decode to different lengths: each record is decoded
 * once to learn where it starts.
 */
public class CompressedBook implements RecordIndex {

    /**
     * Entry r holds the start of record r, entry 1 stays 0, entry 0 is unused and the last entry
     * is the total decoded length.
     */
    private final int[] offsets;

    public CompressedBook(PdbSource source, SecureHeader header) throws BookException {
        Decoder decoder = BookFactory.create(source, header);
        Decompressor unpacker = new Decompressor(true, header.textEncoding == 65001, header.extraFlags,
                header.encryptionType, header.getKey());
        offsets = new int[header.maxTextRecord + 2];
        for (int record = 1; record <= header.maxTextRecord; record++) {
            byte[] data = unpacker.decompress(source.getRecord(record));
            /**
             * Each start is the previous start plus the record's decoded length; records decoding
             * to 4096 and 4000 characters give starts 0, 4096 and 8096.
             */
            offsets[record + 1] = offsets[record] + decoder.decode(data, data.length).length;
        }
    }

    @Override
    public int recordOf(int bookPosition) {
        // The first record whose end lies beyond the position holds it.
        for (int record = 1; record + 1 < offsets.length; record++) {
            if (bookPosition < offsets[record + 1]) {
                return record;
            }
        }
        return offsets.length - 1;
    }

    @Override
    public int offsetOf(int record) {
        // Numbers below 1 read as 1 and numbers past the end read the total length.
        return offsets[Math.max(1, Math.min(record, offsets.length - 1))];
    }
}
