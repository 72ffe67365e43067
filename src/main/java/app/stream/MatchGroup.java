package app.stream;

/** One group of a match; a group that took part in no match has an empty value. */
public class MatchGroup extends MatchSpan {
    private final boolean matched;

    protected MatchGroup(int index, String value, boolean matched) {
        // An unmatched group stores empty text, so getLength gives 0. Use isMatched to tell it
        // from an empty match.
        super(index, value == null ? "" : value);
        this.matched = matched;
    }

    public boolean isMatched() {
        return matched;
    }

    public boolean isSuccess() {
        return matched;
    }
}
