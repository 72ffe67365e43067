/*
 * Gives the current time as whatever DateTimeValue.now returns.
 */
package app.stream;

/** The current time. */
public final class Clock {
    private Clock() {
    }

    public static DateTimeValue now() {
        return DateTimeValue.now();
    }
}
