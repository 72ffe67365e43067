/*
 * Builds a culture's month, day, era and AM/PM names, date and time patterns, and separators from
 * java.text locale data. The invariant instance uses US symbols with fixed patterns. lookupToken
 * matches the longest word or separator at a tokenizer's position against a token table built
 * lazily from these fields, fills in the token, and advances the tokenizer.
 */
package app.stream;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The date and time names, patterns and separators of a culture, taken from the JDK's locale
 * data; {@link #invariant()} is the culture-neutral set. Its token table drives the date parser's
 * word and separator lookups.
 */
public class CultureData {
    /** Format flags; 8 selects the Hebrew parsing rules. */
    public int formatFlags;

    /**
     * Created once when the class loads. It is tagged Locale.ROOT but reads US symbols.
     */
    private static final CultureData INVARIANT = new CultureData(Locale.ROOT, true);

    private final Locale locale;
    /**
     * Thirteen slots match DateFormatSymbols' month arrays, whose last entry is empty for the
     * Gregorian calendar. Any missing entry is filled with an empty string.
     */
    private final String[] monthNames = new String[13];
    private final String[] abbreviatedMonthNames = new String[13];
    private final String[] dayNames = new String[7];
    private final String[] abbreviatedDayNames = new String[7];
    private final String[] eraNames;
    private final String amDesignator;
    private final String pmDesignator;
    private final String shortDatePattern;
    private final String longDatePattern;
    private final String longTimePattern;
    private final String shortTimePattern;
    private final String monthDayPattern;
    private final String yearMonthPattern;
    private final String dateSeparator;
    private final String timeSeparator;
    /**
     * Built on the first lookupToken call and reused for this instance afterwards.
     */
    private List<Object[]> tokens;

    public CultureData(Locale locale) {
        this(locale, false);
    }

    private CultureData(Locale locale, boolean invariant) {
        this.locale = locale;
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(invariant ? Locale.US : locale);
        String[] months = symbols.getMonths();
        String[] shortMonths = symbols.getShortMonths();
        for (int i = 0; i < 13; i++) {
            monthNames[i] = i < months.length ? months[i] : "";
            abbreviatedMonthNames[i] = i < shortMonths.length ? shortMonths[i] : "";
        }
        String[] weekdays = symbols.getWeekdays();
        String[] shortWeekdays = symbols.getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Weekday arrays are indexed from Calendar.SUNDAY (1), so day 0 here is Sunday.
            dayNames[i] = weekdays[i + 1];
            abbreviatedDayNames[i] = shortWeekdays[i + 1];
        }
        // Only the last era is kept, which for the Gregorian symbols is the current one.
        eraNames = invariant ? new String[]{"A.D."} : new String[]{symbols.getEras()[symbols.getEras().length - 1]};
        amDesignator = symbols.getAmPmStrings()[0];
        pmDesignator = symbols.getAmPmStrings()[1];
        if (invariant) {
            shortDatePattern = "MM/dd/yyyy";
            longDatePattern = "dddd, dd MMMM yyyy";
            longTimePattern = "HH:mm:ss";
            shortTimePattern = "HH:mm";
            monthDayPattern = "MMMM dd";
            yearMonthPattern = "yyyy MMMM";
            dateSeparator = "/";
            timeSeparator = ":";
        } else {
            String date = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
            String time = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)).toPattern();
            // Any run of y becomes four, so "M/d/yy" becomes "M/d/yyyy".
            shortDatePattern = date.replaceAll("y+", "yyyy");
            longDatePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, locale)).toPattern()
                    .replace("EEEE", "dddd");
            // Every 'a' becomes "tt", so "h:mm:ss a" becomes "h:mm:ss tt".
            longTimePattern = time.replace("a", "tt");
            shortTimePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern().replace("a", "tt");
            // For "dd.MM.yy" the day comes first, so the month-day pattern is "dd MMMM".
            boolean dayFirst = date.indexOf('d') < date.indexOf('M');
            monthDayPattern = dayFirst ? "dd MMMM" : "MMMM dd";
            yearMonthPattern = date.indexOf('y') < date.indexOf('M') ? "yyyy MMMM" : "MMMM yyyy";
            dateSeparator = separator(date, "/");
            timeSeparator = separator(time, ":");
        }
    }

    /**
     * Returns the first character that is not a letter, quote or white space. "dd.MM.yy" gives
     * ".", "HH:mm:ss" gives ":", and a pattern with no such character gives the fallback.
     */
    private static String separator(String pattern, String fallback) {
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (!Character.isLetter(c) && c != '\'' && !Character.isWhitespace(c))
                return String.valueOf(c);
        }
        return fallback;
    }

    public static CultureData invariant() {
        return INVARIANT;
    }

    /**
     * A new instance on each call, so each builds its own token table.
     */
    public static CultureData getJapaneseCulture() {
        return new CultureData(Locale.JAPAN);
    }

    public static CultureData getTaiwanCulture() {
        return new CultureData(Locale.TAIWAN);
    }

    public Locale getLocale() {
        return locale;
    }

    public Calendar getCalendar() {
        return new GregorianCalendar(locale);
    }

    /** Only Gregorian dates are held, so there are no calendar-specific rules to check. */
    public boolean usesCalendarRules() {
        return false;
    }

    /**
     * Only the month is checked, to lie from 1 to 12. The year and the leap flag are not used.
     */
    public boolean isValidDate(int[] yearMonth, boolean leap) {
        return yearMonth[1] >= 1 && yearMonth[1] <= 12;
    }

    public boolean useFourDigitYear() {
        return false;
    }

    /** Month 1 to 12; 13 is the (empty) leap month. */
    public String getMonthName(int month) {
        // Months run from 1, so 0 or 14 throws ArrayIndexOutOfBoundsException.
        return monthNames[month - 1];
    }

    public String getAbbreviatedMonthName(int month) {
        return abbreviatedMonthNames[month - 1];
    }

    /** Day 0 (Sunday) to 6. */
    public String getDayName(int day) {
        return dayNames[day];
    }

    public String getAbbreviatedDayName(int day) {
        return abbreviatedDayNames[day];
    }

    public String[] getEraNames() {
        // A copy, so callers cannot change the stored names.
        return eraNames.clone();
    }

    public String getEraName(int era) {
        return eraNames[era];
    }

    public String getAbbreviatedEraName(int era) {
        // Drops the dots, so the invariant "A.D." becomes "AD".
        return eraNames[era].replace(".", "");
    }

    public String getAmDesignator() {
        return amDesignator;
    }

    public String getPmDesignator() {
        return pmDesignator;
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public String getLongTimePattern() {
        return longTimePattern;
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public String getMonthDayPattern() {
        return monthDayPattern;
    }

    public String getYearMonthPattern() {
        return yearMonthPattern;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    /**
     * Looks up the word or separator at the tokenizer's position. The mask 0x00ff asks for words
     * (numbers' neighbours: month and day names, AM/PM, eras, zone names), 0xff00 for separators.
     * On a match the token gets the type and value and the tokenizer moves past the text; an
     * unknown word gets type 11 and the tokenizer stays.
     */
    public boolean lookupToken(int mask, DateTokenizer.Token token, DateTokenizer tokenizer) {
        String text = tokenizer.text;
        int pos = tokenizer.position;
        Object[] best = null;
        // A position outside the text matches nothing.
        if (pos >= 0 && pos < text.length()) {
            for (Object[] entry : tokens()) {
                String s = (String) entry[0];
                int type = (Integer) entry[1];
                // Skips entries with no type bit in the mask and entries no longer than the
                // current best. The longest match wins, and on a tie the earlier entry stays.
                if ((type & mask) == 0 || s.isEmpty() || (best != null && s.length() <= ((String) best[0]).length()))
                    continue;
                // Case-insensitive, so "march" matches "March".
                if (!text.regionMatches(true, pos, s, 0, s.length()))
                    continue;
                int next = pos + s.length();
                // A name ending in a letter must not run into another letter. This stops "May"
                // from matching the start of "Mayday".
                if (Character.isLetter(s.charAt(s.length() - 1)) && next < text.length() && Character.isLetter(text.charAt(next)))
                    continue;
                best = entry;
            }
        }
        if (best == null) {
            // Only the word mask marks an unmatched position as type 11. The separator mask leaves
            // the token unchanged.
            if (mask == 0xff)
                token.type = 11;
            return false;
        }
        // Masking gives dual entries a different type per mask. The AM designator reports 3 for
        // words and 0x400 for separators.
        token.type = ((Integer) best[1]) & mask;
        token.value = (Integer) best[2];
        tokenizer.advanceBy(((String) best[0]).length());
        return true;
    }

    /**
     * Entries are added in a fixed order: months, days, AM/PM, eras, zone names, punctuation, then
     * separators. That order decides ties between equal-length matches.
     */
    private List<Object[]> tokens() {
        if (tokens == null) {
            List<Object[]> t = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                // Full and abbreviated names share type and value, so "Jan" and "January" both
                // yield 1.
                add(t, getMonthName(i), 5, i);
                add(t, getAbbreviatedMonthName(i), 5, i);
            }
            for (int i = 0; i < 7; i++) {
                add(t, getDayName(i), 7, i);
                add(t, getAbbreviatedDayName(i), 7, i);
            }
            add(t, amDesignator, 3 | 0x400, 0);
            add(t, pmDesignator, 4 | 0x500, 1);
            for (int i = 0; i < eraNames.length; i++) {
                add(t, getEraName(i), 9, i + 1);
                add(t, getAbbreviatedEraName(i), 9, i + 1);
            }
            add(t, "GMT", 8, 0);
            add(t, "UTC", 8, 0);
            add(t, "Z", 8, 0);
            add(t, ",", 15, 0);
            add(t, ".", 15, 0);
            // "/" is added even when the culture's separator differs, so it is always recognised.
            // When they are the same, the earlier entry wins the tie.
            add(t, dateSeparator, 0x600, 0);
            add(t, "/", 0x600, 0);
            add(t, "-", 0xf00, 0);
            add(t, timeSeparator, 0x700, 0);
            add(t, "T", 0xe00, 0);
            tokens = t;
        }
        return tokens;
    }

    private static void add(List<Object[]> t, String s, int type, int value) {
        // Null or empty names are skipped, so the empty thirteenth month never enters the table.
        if (s != null && !s.isEmpty())
            t.add(new Object[]{s, type, value});
    }
}
