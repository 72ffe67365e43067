/*
 * Boolean constants, plus a test that gives false for null, strings, numbers and anything else
 * that is not a true Boolean.
 */
package app.stream;

/** Boxed booleans. */
public final class BooleanValue {
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;

    private BooleanValue() {
    }

    public static boolean toBoolean(Object value) {
        return Boolean.TRUE.equals(value);
    }
}
