package app.stream;

/** The missing-int marker (Integer.MIN_VALUE) of the int maps and parsers. */
public final class IntUtil {
    /**
     * Same value as IntIntMap.NULL and IntMap.MISSING, so results from either can be tested here.
     */
    public static final int MISSING = Integer.MIN_VALUE;

    private IntUtil() {
    }

    public static boolean isMissing(int value) {
        return value == MISSING;
    }
}
