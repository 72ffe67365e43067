/*
 * Maps a Boolean to 1 or 0 and counts null as false, so no unboxing exception can arise.
 */
package app.stream;

/** Booleans as numbers. */
public final class BoolConverter {
    private BoolConverter() {
    }

    public static int toInt(Boolean value) {
        return value != null && value ? 1 : 0;
    }
}
