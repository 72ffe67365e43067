package stream;

/** A range of character positions [start, end) of a story; an empty span covers none. */
public class ParagraphSpan {
    public static final ParagraphSpan EMPTY = new ParagraphSpan(0, 0);

    public final int start;
    public final int end;

    public ParagraphSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean isEmpty() {
        // An end before start also counts as empty, so a reversed span covers nothing.
        return end <= start;
    }
}
