/*
 * Immutable tick count with value equality; toString prints it as hours, minutes and seconds.
 */
package app.stream;

/** A time of day or duration, in ticks of 100 ns. */
public final class TimeValue {
    private final long ticks;

    public TimeValue(long ticks) {
        this.ticks = ticks;
    }

    public long ticks() {
        return ticks;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeValue && ((TimeValue) o).ticks == ticks;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticks);
    }

    @Override
    public String toString() {
        long s = ticks / FormatPatterns.TICKS_PER_SECOND;
        // Truncates to whole seconds and prints the absolute parts after a '-' for negative ticks;
        // hours do not wrap at 24, so 90061 seconds prints 25:01:01.
        return String.format("%s%02d:%02d:%02d", ticks < 0 ? "-" : "", Math.abs(s / 3600), Math.abs(s / 60 % 60), Math.abs(s % 60));
    }
}
