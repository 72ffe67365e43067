package util;

/** Dates as W3C date-time text (document properties). */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String formatDate(app.stream.DateTimeValue value) {
        // 'T' and 'Z' are literal text, giving e.g. "2020-03-12T10:20:30Z".
        return value.format("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }
}
