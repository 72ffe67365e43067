package app.stream;

/** Access to the cultures that formatting and parsing take. */
public final class FormatCulture {
    private FormatCulture() {
    }

    /**
     * The culture-independent data, for text that reads the same everywhere.
     */
    public static CultureData getInvariant() {
        return CultureData.invariant();
    }
}
