/*
 * Keeps one packed 32-bit ARGB value and a flag marking the unset colour; only EMPTY is made with
 * the flag set, through the private constructor. The channel getters shift the value and mask out
 * one byte each, and equality compares both the value and the flag.
 */
package app.stream;

/**
 * An ARGB colour of imported styles; {@link #EMPTY} is unset.
 */
public class ArgbColor {
    /**
     * EMPTY holds argb 0 with the flag set, so under equals it differs from new ArgbColor(0),
     * which is transparent black.
     */
    public static final ArgbColor EMPTY = new ArgbColor(0, true);
    /** The default background: unset. */
    public static final ArgbColor DEFAULT_BACKGROUND = EMPTY;

    private final int argb;
    private final boolean empty;

    public ArgbColor(int argb) {
        this(argb, false);
    }

    public ArgbColor(int alpha, int red, int green, int blue) {
        // Each channel is masked to its low byte first, so a red of 300 becomes 44 and does not
        // spill into alpha.
        this((alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff), false);
    }

    private ArgbColor(int argb, boolean empty) {
        this.argb = argb;
        this.empty = empty;
    }

    public int getAlpha() {
        // The unsigned shift keeps alpha in 0..255; for 0xFF102030 it gives 255, where >> would
        // give -1.
        return argb >>> 24;
    }

    public int getRed() {
        return argb >> 16 & 0xff;
    }

    public int getGreen() {
        return argb >> 8 & 0xff;
    }

    public int getBlue() {
        return argb & 0xff;
    }

    public boolean isUnset() {
        return empty;
    }

    public int toArgb() {
        return argb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArgbColor && ((ArgbColor) o).argb == argb && ((ArgbColor) o).empty == empty;
    }

    @Override
    public int hashCode() {
        // An unset colour hashes to -1, the same as the set colour 0xFFFFFFFF, and equals still
        // tells the two apart.
        return empty ? -1 : argb;
    }
}
