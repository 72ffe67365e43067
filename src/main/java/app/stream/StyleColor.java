package app.stream;

/** The colour of a style element such as a border: a colour value, or automatic. */
public class StyleColor {
    /** Automatic colour. */
    public static final StyleColor DEFAULT = new StyleColor(ResultValue.AUTO);

    private final ResultValue value;

    public StyleColor(ResultValue value) {
        this.value = value;
    }

    public ResultValue getValue() {
        return value;
    }

    public boolean isAuto() {
        return value.isAuto();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both go by the value alone, so they agree.
        return o instanceof StyleColor && ((StyleColor) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
