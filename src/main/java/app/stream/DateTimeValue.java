/*
 * Holds an immutable tick count plus a kind tag, converting to and from java.time and
 * java.util.Date by reading the ticks as wall-clock fields at offset zero. Field getters and
 * formatting rebuild a LocalDateTime from the ticks on each call. Equality, ordering, hashing and
 * the static equality helpers compare ticks alone, so the kind never affects them. Parse failure
 * is reported by the INVALID instance, which must be tested with == because it equals MIN_VALUE by
 * value.
 */
package app.stream;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

/**
 * A date and time counted in ticks of 100 ns from 0001-01-01 00:00, with a kind: 0 unspecified,
 * 1 UTC, 2 local. Values are immutable; {@link #INVALID} is the parser's failure marker.
 */
public final class DateTimeValue implements Comparable<DateTimeValue> {
    /**
     * The tick count at 1970-01-01 00:00: adding it to ticks since 1970 gives ticks since
     * 0001-01-01, and subtracting it goes back.
     */
    private static final long EPOCH_TICKS = 621355968000000000L;
    private static final long TICKS_PER_MILLI = 10_000L;

    public static final DateTimeValue MIN_VALUE = new DateTimeValue(0L, 0L);
    /**
     * EMPTY and DEFAULT are the very object MIN_VALUE.
     */
    public static final DateTimeValue EMPTY = MIN_VALUE;
    public static final DateTimeValue DEFAULT = MIN_VALUE;
    /**
     * A separate object with MIN_VALUE's ticks, so equals treats the two as equal and only ==
     * tells a failed parse apart.
     */
    public static final DateTimeValue INVALID = new DateTimeValue(0L, 0L);

    private final long ticks;
    private final int kind;

    public DateTimeValue(long ticks, long kind) {
        this.ticks = ticks;
        // The kind is narrowed to int with no range check.
        this.kind = (int) kind;
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // Milliseconds are added as ticks, e.g. 5 ms adds 50,000; the result has kind 0.
        this(toTicks(LocalDateTime.of(year, month, day, hour, minute, second)) + millisecond * TICKS_PER_MILLI, 0L);
    }

    /** The era is that of the Gregorian calendar (A.D.) and is not used. */
    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        this(year, month, day, hour, minute, second, millisecond);
    }

    private static long toTicks(LocalDateTime time) {
        // Nanoseconds become ticks by dividing by 100, dropping any remainder below 100 ns.
        return time.toEpochSecond(ZoneOffset.UTC) * FormatPatterns.TICKS_PER_SECOND + EPOCH_TICKS + time.getNano() / 100;
    }

    private LocalDateTime toLocalDateTime() {
        long t = ticks - EPOCH_TICKS;
        // floorDiv and floorMod keep the nanosecond part non-negative before 1970: one tick before
        // the epoch gives second -1 and 999,999,900 ns.
        return LocalDateTime.ofEpochSecond(Math.floorDiv(t, FormatPatterns.TICKS_PER_SECOND), (int) Math.floorMod(t, FormatPatterns.TICKS_PER_SECOND) * 100, ZoneOffset.UTC);
    }

    public static DateTimeValue now() {
        // The local wall-clock time is stored and marked kind 2.
        return new DateTimeValue(toTicks(LocalDateTime.now()), 2L);
    }

    public static DateTimeValue fromDate(Date date) {
        // Date millis count from 1970 UTC, so they are scaled to ticks and shifted by EPOCH_TICKS;
        // the result is kind 1.
        return date == null ? MIN_VALUE : new DateTimeValue(date.getTime() * TICKS_PER_MILLI + EPOCH_TICKS, 1L);
    }

    public static Date toDate(DateTimeValue value) {
        return value == null ? null : value.toDate();
    }

    /** A copy of the value with another kind. */
    public static DateTimeValue adjust(DateTimeValue value, int kind) {
        // Only the tag changes; the ticks are not shifted between zones.
        return new DateTimeValue(value.ticks, kind);
    }

    public static boolean areEqual(DateTimeValue a, DateTimeValue b) {
        return a == null ? b == null : b != null && a.ticks == b.ticks;
    }

    public static boolean isEqual(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    public static boolean isSameValue(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    /** Same calendar day and time to the minute. */
    public static boolean isSameDate(DateTimeValue a, DateTimeValue b) {
        if (a == null || b == null)
            return a == b;
        // 600,000,000 ticks make one minute, so 12:00:05 and 12:00:59 share a quotient and match,
        // while 12:00:59 and 12:01:00 do not.
        return a.ticks / 600_000_000L == b.ticks / 600_000_000L;
    }

    /** Parses with the culture's rules; out[0] gets the value, or MIN_VALUE on failure. */
    public static boolean tryParse(String text, CultureData culture, int style, DateTimeValue[] out) {
        // out needs at least one slot; a null text fails without reaching the parser.
        DateTimeValue value = text == null ? INVALID : DateTimeParser.parse(text, culture, style);
        out[0] = value == INVALID ? MIN_VALUE : value;
        return value != INVALID;
    }

    public DateTimeValue withFraction(long fractionTicks) {
        return new DateTimeValue(ticks + fractionTicks, kind);
    }

    public DateTimeValue toLocal() {
        if (kind == 2)
            return this;
        // Any kind other than 2, unspecified included, is read as UTC and shifted to the system
        // default zone.
        LocalDateTime utc = toLocalDateTime();
        LocalDateTime local = utc.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        return new DateTimeValue(toTicks(local), 2L);
    }

    public long ticks() {
        return ticks;
    }

    public int getKind() {
        return kind;
    }

    public int year() {
        return toLocalDateTime().getYear();
    }

    public int month() {
        return toLocalDateTime().getMonthValue();
    }

    public int day() {
        return toLocalDateTime().getDayOfMonth();
    }

    public int hour() {
        return toLocalDateTime().getHour();
    }

    public int minute() {
        return toLocalDateTime().getMinute();
    }

    public int second() {
        return toLocalDateTime().getSecond();
    }

    public int millisecond() {
        // Ticks below a whole millisecond are truncated.
        return toLocalDateTime().getNano() / 1_000_000;
    }

    /** Milliseconds since 1970 with the fields read as UTC. */
    public long toEpochMillis() {
        // floorDiv rounds toward the past, so one tick before 1970 gives -1 rather than 0.
        return Math.floorDiv(ticks - EPOCH_TICKS, TICKS_PER_MILLI);
    }

    public Date toDate() {
        return new Date(toEpochMillis());
    }

    /** Formats with a custom date pattern ("yyyy-MM-dd HH:mm:ss", "dddd", "tt", "fff"). */
    public String format(String pattern) {
        return format(pattern, CultureData.invariant());
    }

    public String format(String pattern, CultureData culture) {
        // A letter that is no date or time letter of the pattern stands for itself (the T of "yyyy-MM-ddTHH:mm").
        StringBuilder literal = new StringBuilder();
        boolean quoted = false;
        for (char c : pattern.toCharArray()) {
            // Each apostrophe flips the quoted state, so letters already between quotes are not
            // quoted again.
            quoted ^= c == '\'';
            boolean plain = !quoted && Character.isLetter(c) && "dfFghHKmMstyz".indexOf(c) < 0;
            literal.append(plain ? "'" + c + "'" : String.valueOf(c));
        }
        // Mapping to DateTimeFormatter letters happens after quoting, so the inserted EEEE, a, S
        // and XXX stay live pattern letters.
        String p = literal.toString().replace("dddd", "EEEE").replace("ddd", "EEE").replace("tt", "a").replace('f', 'S').replace('F', 'S')
                .replace("K", "XXX");
        // The root locale is swapped for US so day names and am/pm markers come out in English.
        java.util.Locale locale = culture.getLocale() == java.util.Locale.ROOT ? java.util.Locale.US : culture.getLocale();
        // Formatting at offset zero makes XXX print Z whatever the kind.
        return java.time.format.DateTimeFormatter.ofPattern(p, locale).format(toLocalDateTime().atOffset(ZoneOffset.UTC));
    }

    @Override
    public int compareTo(DateTimeValue o) {
        return Long.compare(ticks, o.ticks);
    }

    @Override
    public boolean equals(Object o) {
        // The kind is ignored, matching areEqual, compareTo and hashCode.
        return o instanceof DateTimeValue && ((DateTimeValue) o).ticks == ticks;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticks);
    }

    @Override
    public String toString() {
        return toLocalDateTime().toString();
    }
}
