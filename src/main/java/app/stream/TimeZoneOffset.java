/*
 * Stores a UTC offset as signed ticks, built from milliseconds or from hours, minutes and seconds,
 * and prints it as a sign followed by hh:mm. Equality compares ticks only, so s_offsetMax equals
 * any other zero offset.
 */
package app.stream;

/**
 * A time zone offset from UTC, held in ticks (100 ns). {@link #s_offsetMax} marks an offset that
 * stands for UTC given by a designator.
 */
public final class TimeZoneOffset {
    public static final TimeZoneOffset s_offsetMax = new TimeZoneOffset(0L);

    private static final long TICKS_PER_MINUTE = 600_000_000L;
    private final long ticks;

    /** From milliseconds. */
    public TimeZoneOffset(long millis) {
        // One millisecond is 10,000 ticks.
        this.ticks = millis * 10_000L;
    }

    public TimeZoneOffset(int hours, int minutes, int seconds) {
        this.ticks = ((hours * 60L + minutes) * 60L + seconds) * FormatPatterns.TICKS_PER_SECOND;
    }

    /**
     * The flag only tells this apart from the millisecond constructor, so negate copies ticks
     * without rescaling.
     */
    private TimeZoneOffset(long ticks, boolean raw) {
        this.ticks = ticks;
    }

    public TimeZoneOffset negate() {
        return new TimeZoneOffset(-ticks, true);
    }

    public long offsetTicks() {
        return ticks;
    }

    public int offsetHours() {
        // Division truncates toward zero: -5:30 gives hours -5 and minutes -30.
        return (int) (ticks / (60 * TICKS_PER_MINUTE));
    }

    public int offsetMinutes() {
        return (int) (ticks / TICKS_PER_MINUTE % 60);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeZoneOffset && ((TimeZoneOffset) o).ticks == ticks;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticks);
    }

    @Override
    public String toString() {
        return String.format("%s%02d:%02d", ticks < 0 ? "-" : "+", Math.abs(offsetHours()), Math.abs(offsetMinutes()));
    }
}
