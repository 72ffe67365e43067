/*
 * Holds equality tests on packed long values.
 */
package app.stream;

/** Compares packed values. */
public final class Comparisons {
    private Comparisons() {
    }

    public static boolean matches(long a, long b) {
        return a == b;
    }
}
