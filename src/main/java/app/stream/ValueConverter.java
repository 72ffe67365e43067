package app.stream;

/** Values as numbers. */
public final class ValueConverter {
    private ValueConverter() {
    }

    /** Numbers as they are, booleans as 1 or 0, text parsed in invariant form; NaN otherwise. */
    public static double toNumber(Object value) {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Boolean)
            return (Boolean) value ? 1 : 0;
        // Other objects are parsed from toString through NumberText. Null gives NaN rather than an
        // exception.
        return value == null ? Double.NaN : NumberText.parseDouble(value.toString());
    }
}
