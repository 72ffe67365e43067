/*
 * Maps a standard date and time format letter to the pattern it stands for, taking most patterns
 * from the given culture and a few fixed ones from constants.
 */
package app.stream;

/**
 * Expands the one-letter standard date and time formats into custom patterns.
 */
public final class FormatPatterns {
    /**
     * Ten million ticks make one second, so one tick is 100 nanoseconds.
     */
    public static final long TICKS_PER_SECOND = 10_000_000L;

    private FormatPatterns() {
    }

    public static String expand(String format, CultureData culture) {
        // Only the first character decides the case, so "dX" expands like "d", and an empty format
        // throws from charAt.
        switch (format.charAt(0)) {
            case 'd': return culture.getShortDatePattern();
            case 'D': return culture.getLongDatePattern();
            case 't': return culture.getShortTimePattern();
            case 'T': return culture.getLongTimePattern();
            // Combined formats join two culture patterns with one space, for example 'f' gives the
            // long date pattern, a space, then the short time pattern.
            case 'f': return culture.getLongDatePattern() + " " + culture.getShortTimePattern();
            case 'F':
            case 'U': return culture.getLongDatePattern() + " " + culture.getLongTimePattern();
            case 'g': return culture.getShortDatePattern() + " " + culture.getShortTimePattern();
            case 'G': return culture.getShortDatePattern() + " " + culture.getLongTimePattern();
            case 'm':
            case 'M': return culture.getMonthDayPattern();
            case 'y':
            case 'Y': return culture.getYearMonthPattern();
            case 'o':
            // The o, r, s and u patterns are fixed and ignore the culture.
            case 'O': return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
            case 'r':
            case 'R': return "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
            case 's': return "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
            case 'u': return "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
            default:
                throw new IllegalArgumentException("Bad standard format: " + format);
        }
    }
}
