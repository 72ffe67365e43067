package com.amazon.pdb.book;

/**
 * Record index of a book whose text records all hold the same number of bytes.
 */
public class UnencodedBook implements RecordIndex {

    private final int recordSize;

    public UnencodedBook(int aRecordSize) {
        recordSize = aRecordSize;
    }

    @Override
    public int recordOf(int bookPosition) {
        // recordSize must not be 0. Example: size 4096, position 5000 gives record 2, which
        // offsetOf maps back to 4096.
        return bookPosition / recordSize + 1;
    }

    @Override
    public int offsetOf(int record) {
        return (record - 1) * recordSize;
    }
}
