/*
 * Rounds toward positive infinity, so 2.1 becomes 3.0 and -1.5 becomes -1.0.
 */
package app.stream;

/** Small arithmetic helpers. */
public final class Calc {
    private Calc() {
    }

    public static double roundUp(double value) {
        return Math.ceil(value);
    }
}
