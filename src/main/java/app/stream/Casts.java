package app.stream;

/**
 * Checked casts: tryCast/as/safeCast/cast give null when the object is not of the type.
 * The other cast-helper names are subclasses of this class.
 */
public class Casts {
    protected Casts() {
    }

    public static <T> T tryCast(Object value, Class<T> type) {
        // isInstance is false for null, so a null value gives null rather than a
        // ClassCastException.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * This and every other alias below behaves exactly like tryCast.
     */
    public static <T> T as(Object value, Class<T> type) {
        return tryCast(value, type);
    }

    public static <T> T asType(Object value, Class<T> type) {
        return tryCast(value, type);
    }

    public static <T> T safeCast(Object value, Class<T> type) {
        return tryCast(value, type);
    }

    public static <T> T castOrNull(Object value, Class<T> type) {
        return tryCast(value, type);
    }

    /** The value as the type; null when it is not of the type (its callers test the result for null). */
    public static <T> T cast(Object value, Class<T> type) {
        return tryCast(value, type);
    }

    public static <T> T castAs(Object value, Class<T> type) {
        return tryCast(value, type);
    }
}
