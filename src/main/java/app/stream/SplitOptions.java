/*
 * Plain int constants rather than an enum, so options pass as ints.
 */
package app.stream;

/** Options of StringUtil.split. */
public final class SplitOptions {
    public static final int NONE = 0;
    public static final int REMOVE_EMPTY_ENTRIES = 1;

    private SplitOptions() {
    }
}
