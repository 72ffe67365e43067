package stream;

/** Sizes of fixed tables. */
public final class EnumSizes {
    private EnumSizes() {
    }

    /** A table of count entries has count entries. */
    public static int sizeOf(int count) {
        // The count comes back unchanged; zero or negative counts pass through.
        return count;
    }
}
