package app.stream;

/** Dates typed by a user, in the current locale's form. */
public final class DateParser {
    private DateParser() {
    }

    /** The date, or DateTimeValue.EMPTY when the text is not one. */
    public static DateTimeValue parse(String text) {
        if (text == null || text.trim().isEmpty())
            return DateTimeValue.EMPTY;
        DateTimeValue value = DateTimeParser.parse(text.trim(), new CultureData(Environment.getCurrentLocale()), 0);
        // A parse failure gives EMPTY, the same as null or blank text.
        return value == DateTimeValue.INVALID ? DateTimeValue.EMPTY : value;
    }
}
