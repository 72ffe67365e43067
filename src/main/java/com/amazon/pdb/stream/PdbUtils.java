package com.amazon.pdb.stream;

/**
 * Reads the fields of a Palm database header (big-endian): the type at byte 60, the record count
 * at byte 76 and the record table of 8-byte entries from byte 78.
 */
public final class PdbUtils {

    private static final int TYPE_OFFSET = 60;

    private static final int COUNT_OFFSET = 76;

    private static final int TABLE_OFFSET = 78;

    private PdbUtils() {
    }

    public static int readInt(byte[] data, int offset) {
        // Big-endian; no bounds check, so data shorter than offset + 4 throws
        // ArrayIndexOutOfBoundsException.
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static int recordCount(byte[] header) {
        // Unsigned 16 bits at bytes 76 and 77, so at most 65535 records.
        return ((header[COUNT_OFFSET] & 0xFF) << 8) | (header[COUNT_OFFSET + 1] & 0xFF);
    }

    public static int headerInt(byte[] data) {
        return readInt(data, TYPE_OFFSET);
    }

    /** The file offset at which a record starts. */
    public static int recordOffset(byte[] data, int record) {
        // Each 8-byte entry starts with the offset; example: record 2 reads bytes 94 to 97.
        return readInt(data, TABLE_OFFSET + 8 * record);
    }
}
