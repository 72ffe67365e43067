/*
 * Returns the int it is given unchanged; the class holds no state.
 */
package app.stream;

/** Int constants. */
public final class IntValues {
    private IntValues() {
    }

    public static int of(int value) {
        return value;
    }
}
