package app.stream;

import java.util.Arrays;

/** A byte array as a map key: equal when the bytes are. */
public final class ByteKey {
    private final byte[] bytes;

    public ByteKey(byte[] bytes) {
        // Copied, so a later change to the caller's array cannot change the hash of a stored key.
        this.bytes = bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteKey && Arrays.equals(bytes, ((ByteKey) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
