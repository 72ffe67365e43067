// Stand-in for the reader's record unpacker: removes the trailing entries that the extra-flags
// field announces (all but the multibyte overlap entry, which the book reader handles itself).
// Decryption of encrypted records is not supported.
package com.amazon.reader.crypto;

import java.util.Arrays;

public class Decompressor {
    private final int extraFlags;
    private final int encryptionType;

    public Decompressor(boolean huffCompressed, boolean utf8, int extraFlags, int encryptionType, byte[] key) {
        this.extraFlags = extraFlags;
        this.encryptionType = encryptionType;
    }

    public byte[] decompress(byte[] record) {
        if (encryptionType != 0) {
            throw new UnsupportedOperationException("encrypted books are not supported");
        }
        int end = record.length;
        for (int bit = 15; bit >= 1; bit--) {
            if ((extraFlags & (1 << bit)) != 0) {
                end -= trailingEntrySize(record, end);
            }
        }
        return Arrays.copyOf(record, end);
    }

    /** The size of the trailing entry that ends at {@code end}, read backwards as a variable-width integer. */
    static int trailingEntrySize(byte[] record, int end) {
        int size = 0;
        int shift = 0;
        for (int i = end - 1; i >= 0 && shift < 28; i--) {
            int b = record[i] & 0xFF;
            size |= (b & 0x7F) << shift;
            shift += 7;
            if ((b & 0x80) != 0) {
                break;
            }
        }
        return size;
    }
}
