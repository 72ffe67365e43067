package core;

import java.util.Objects;

/**
 * A value of a text style property (a font family, a font weight, a color...), compared by
 * value. {@link #EMPTY} is a property that is not set; {@link #DEFAULT} asks for the default.
 */
public final class StyleValue {
    /**
     * EMPTY holds null, so of(null), EMPTY and isEmpty() all agree.
     */
    public static final StyleValue EMPTY = new StyleValue(null);
    /**
     * Compared by value, so DEFAULT equals any StyleValue holding the string "default".
     */
    public static final StyleValue DEFAULT = new StyleValue("default");

    private final Object value;

    private StyleValue(Object value) {
        this.value = value;
    }

    /** The value itself, null when unset. */
    public Object getValue() {
        return value;
    }

    public static StyleValue of(Object value) {
        // Null maps to the shared EMPTY. Other values get a new instance, so compare with equals.
        return value == null ? EMPTY : new StyleValue(value);
    }

    public boolean isEmpty() {
        return value == null;
    }

    /** Whether the value is unset, as {@link app.stream.ArgbColor#isUnset()}. */
    public boolean isUnset() {
        return isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StyleValue && Objects.equals(value, ((StyleValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // An unset value prints as "", not "null".
        return value == null ? "" : value.toString();
    }
}
