/*
 * Tests masks and non-zero values of int bit flags.
 */
package app.stream;

/** Bit flags. */
public final class FlagUtil {
    private FlagUtil() {
    }

    public static boolean isSet(int flags, int mask) {
        // True when any bit of the mask is set: flags 5 and mask 6 share bit 4.
        return (flags & mask) != 0;
    }

    /** Any flag set. */
    public static boolean isSignificant(int flags) {
        return flags != 0;
    }
}
