/*
 * Boxes and tests boolean flags held as objects.
 */
package app.stream;

/** Boxed flags as kept on stacks. */
public final class FlagValues {
    public static final Boolean DEFAULT = Boolean.FALSE;

    private FlagValues() {
    }

    public static Boolean valueOf(boolean value) {
        return value;
    }

    public static boolean isTrue(Object value) {
        // Null or any non-Boolean object counts as false.
        return Boolean.TRUE.equals(value);
    }
}
