package app.stream;

/** Dates written in invariant form, e.g. as stored in a name. */
public final class Calendars {
    /**
     * Static helper only; the private constructor blocks instances.
     */
    private Calendars() {
    }

    /** The date the text holds, or DateTimeValue.EMPTY. */
    public static DateTimeValue lookup(String text) {
        return ValueParser.parseDateTime(text);
    }
}
