/*
 * Turns text in the culture-independent XML form into primitives, dates, time zone offsets and
 * durations. Most parsers trim the text and throw on bad input, while parseInt and parseDateTime
 * return a sentinel instead. Dates and offsets go through the shared date parser with invariant
 * culture data.
 */
package app.stream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses text values written in the invariant (XML) form.
 */
public final class ValueParser {
    /**
     * Matches an optional sign, an optional P, optional days, then hours and minutes or minutes
     * alone, then optional seconds with up to seven fraction digits; groups 1 to 6 are sign, days,
     * hours, minutes, seconds and fraction.
     */
    private static final Pattern TIME = Pattern.compile("(-)?(?:P)?(?:(\\d+)[.D])?(?:(\\d+)[:H]|(?=\\d+M))(\\d+)(?:(?::|M(?=\\d))(\\d+)(?:\\.(\\d{1,7}))?|M)?S?");

    private ValueParser() {
    }

    /** The number, or Integer.MIN_VALUE when the text is not one. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            // Any runtime failure, a null text included, yields the sentinel rather than an
            // exception.
            return Integer.MIN_VALUE;
        }
    }

    public static byte parseByte(String text) {
        return Byte.parseByte(text.trim());
    }

    public static short parseShort(String text) {
        return Short.parseShort(text.trim());
    }

    public static long parseLong(String text) {
        return Long.parseLong(text.trim());
    }

    public static float parseFloat(String text) {
        return Float.parseFloat(special(text));
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(special(text));
    }

    private static String special(String text) {
        String t = text.trim();
        // Accepts the XML spellings INF and -INF, which Java's number parsers do not read.
        return t.equals("INF") ? "Infinity" : t.equals("-INF") ? "-Infinity" : t;
    }

    public static char parseChar(String text) {
        if (text.length() != 1)
            throw new IllegalArgumentException("String must be exactly one character long: " + text);
        return text.charAt(0);
    }

    /** "true"/"1" and "false"/"0", in any case. */
    public static boolean parseBoolean(String text) {
        String t = text.trim();
        // The words ignore case but the digits must match exactly, so "TRUE" is true and "01" is
        // refused.
        if (t.equalsIgnoreCase("true") || t.equals("1"))
            return true;
        if (t.equalsIgnoreCase("false") || t.equals("0"))
            return false;
        throw new IllegalArgumentException("Not a boolean: " + text);
    }

    /** The date, or DateTimeValue.EMPTY when the text is not one. */
    public static DateTimeValue parseDateTime(String text) {
        if (text == null || text.trim().isEmpty())
            return DateTimeValue.EMPTY;
        DateTimeValue value = DateTimeParser.parse(text.trim(), CultureData.invariant(), 0);
        // An unparsable date collapses to EMPTY, so callers test a single value for "no date".
        return value == DateTimeValue.INVALID ? DateTimeValue.EMPTY : value;
    }

    /** "+hh:mm", "-hh:mm" or "Z". */
    public static TimeZoneOffset parseTimeZoneOffset(String text) {
        String t = text.trim();
        if (t.equals("Z"))
            return new TimeZoneOffset(0L);
        DateTokenizer tokenizer = new DateTokenizer(t, CultureData.invariant());
        // The tokenizer reads from the start of the trimmed text.
        tokenizer.position = 0;
        TimeZoneOffset offset = DateTimeParser.parseTimeZone(tokenizer);
        if (offset == null)
            throw new IllegalArgumentException("Not a time zone offset: " + text);
        return offset;
    }

    /** "[-][d.]hh:mm[:ss[.fffffff]]" or the XML duration form "PnDTnHnMnS" without years. */
    public static TimeValue parseTime(String text) {
        // Removing every T lets "PT1H2M3S" match as "P1H2M3S".
        Matcher m = TIME.matcher(text.trim().replace("T", ""));
        if (!m.matches())
            throw new IllegalArgumentException("Not a time: " + text);
        // For "1.02:03:04" the seconds are 86400 + 7200 + 180 + 4 = 93784; for "PT5M" only group 4
        // is set, giving 300.
        long seconds = (m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * 86400)
                + (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * 3600) + Long.parseLong(m.group(4)) * 60
                + (m.group(5) == null ? 0 : Long.parseLong(m.group(5)));
        long ticks = seconds * FormatPatterns.TICKS_PER_SECOND;
        if (m.group(6) != null)
            ticks += Long.parseLong((m.group(6) + "000000").substring(0, 7));
        // The sign applies to the whole value, days included.
        return new TimeValue(m.group(1) != null ? -ticks : ticks);
    }
}
