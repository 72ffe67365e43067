package com.amazon.pdb.book;

/**
 * Maps byte positions in a UTF-8 record to positions in its decoded text.
 */
public class Utf8Positions {

    private final byte[] bytes;

    private final int length;

    private final int bom;

    public Utf8Positions(byte[] aBytes, int aLength, int aBytePosition) {
        bytes = aBytes;
        length = aLength;
        bom = bomLength(aBytes);
    }

    /** 3 when the bytes start with the UTF-8 byte order mark, else 0. */
    public static int bomLength(byte[] data) {
        return data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF ? 3 : 0;
    }

    /** The index in the decoded text (UTF-16 units) of the character at a byte position. */
    public int toTextPosition(int bytePosition) {
        int chars = 0;
        int end = Math.min(bytePosition, length);
        // Counts lead bytes after any byte order mark; a four-byte sequence counts 2 for its
        // surrogate pair. Example: 61 C3 A9 F0 9F 98 80 up to byte 7 gives 4.
        for (int i = bom; i < end; i++) {
            int b = bytes[i] & 0xFF;
            if ((b & 0xC0) != 0x80) {
                chars += b >= 0xF0 ? 2 : 1;
            }
        }
        return chars;
    }
}
