// Stand-in for the reader's book-encryption helper. Encrypted books are not supported: every
// cipher operation throws, and no key is made.
package com.amazon.reader.crypto;

import java.security.SecureRandom;

public class CipherUtil {
    private static final String UNSUPPORTED = "encrypted books are not supported";
    private final SecureRandom random = new SecureRandom();

    public byte[] decrypt(byte[] data, int offset, byte keyVersion) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    public byte[] decrypt(byte[] data, int offset, byte[] key) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    public byte[] deriveKey(byte[] password) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    public byte[] decryptHeader(byte[] data, int offset) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    public byte[] encrypt(byte[] data) {
        throw new UnsupportedOperationException(UNSUPPORTED);
    }

    public byte nextByte() {
        return (byte) random.nextInt(256);
    }
}
