package app.stream;

/** A checked failure rethrown unchecked, kept as the cause. */
public class UncheckedWrapper extends RuntimeException {
    public UncheckedWrapper(String message, Throwable cause) {
        // getCause() returns the checked failure that was wrapped.
        super(message, cause);
    }
}
