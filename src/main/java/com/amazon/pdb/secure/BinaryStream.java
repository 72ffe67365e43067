/*
 * Keeps one cursor over a caller's byte array, shared by reads and writes: each byte or int read
 * and each write moves it forward, and seek sets it anywhere. The byte order chosen at
 * construction governs both int reads and writes.
 */
package com.amazon.pdb.secure;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Reads and writes numbers in a byte array at a moving position, big- or little-endian.
 */
public class BinaryStream {

    private final byte[] buffer;

    private final boolean bigEndian;

    /**
     * Seek takes any value; readByte and write check it against the buffer end and throw
     * EOFException there.
     */
    private int position;

    public BinaryStream(byte[] aBuffer, boolean isBigEndian) {
        buffer = aBuffer;
        bigEndian = isBigEndian;
    }

    public void seek(int aPosition) {
        position = aPosition;
    }

    public int position() {
        return position;
    }

    public byte readByte() throws EOFException {
        if (position >= buffer.length) {
            throw new EOFException();
        }
        return buffer[position++];
    }

    public int readInt() throws EOFException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = readByte() & 0xFF;
            // Big-endian shifts earlier bytes up, while little-endian places byte i at bits 8i;
            // bytes 01 02 03 04 give 0x01020304 or 0x04030201.
            value = bigEndian ? (value << 8) | b : value | (b << (8 * i));
        }
        return value;
    }

    public void write(byte[] bytes) throws EOFException {
        // A write that would not fit throws before copying, so the buffer and position stay
        // unchanged.
        if (position + bytes.length > buffer.length) {
            throw new EOFException();
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    public void writeInt(int value) throws EOFException {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int shift = bigEndian ? 24 - 8 * i : 8 * i;
            bytes[i] = (byte) (value >>> shift);
        }
        write(bytes);
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        // Copies the buffer up to the cursor, so after a seek back it covers only that far.
        return Arrays.copyOf(buffer, position);
    }

    /** Scrambling of voucher records for storage; vouchers (book keys) are not supported. */
    public static void scramble(byte[] data, int offset, boolean forward, int key) {
        throw new UnsupportedOperationException("book vouchers are not supported");
    }
}
