package app.stream;

/** A matched span of text: where it starts, how long it is and its text. */
public class MatchSpan {
    private final int index;
    private final String value;

    protected MatchSpan(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        // The length comes from the value, so the span ends at getIndex() + getLength(). A null
        // value would throw here.
        return value.length();
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
