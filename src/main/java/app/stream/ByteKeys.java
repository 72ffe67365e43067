/*
 * Makes a ByteKey, which copies the array, so later changes to the caller's bytes leave the key
 * unchanged.
 */
package app.stream;

/** Makes byte keys. */
public final class ByteKeys {
    private ByteKeys() {
    }

    public static ByteKey of(byte[] bytes) {
        return new ByteKey(bytes);
    }
}
