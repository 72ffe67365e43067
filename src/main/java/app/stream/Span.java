package app.stream;

/** A horizontal span of layout units (left to right), with the top of the area it lies in. */
public class Span {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public Span(int left, int right) {
        // The second argument is the right edge, not a width: Span(2, 7) has width 5, with top and
        // height 0.
        this(left, 0, right - left, 0);
    }

    public Span(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return left + width;
    }

    /** The start of a one-dimensional span (new Span(start, end)): its left. */
    public int getStart() {
        return left;
    }

    public int getEnd() {
        return getRight();
    }

    public int getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }

    /** The parts of this span that none of the given spans cover, in order. */
    public java.util.List<Span> subtract(Iterable<?> spans) {
        // Example: 0..10 minus 3..5 gives 0..3 and 5..10; a cut covering everything leaves an
        // empty list.
        java.util.List<Span> parts = new java.util.ArrayList<>();
        parts.add(this);
        for (Object o : spans) {
            // Every element must be a Span, or ClassCastException is thrown.
            Span cut = (Span) o;
            java.util.List<Span> next = new java.util.ArrayList<>();
            for (Span p : parts) {
                // Touching spans do not intersect: 0..5 and 5..8 leave 0..5 whole.
                if (!p.intersects(cut)) {
                    next.add(p);
                    continue;
                }
                if (p.left < cut.left) {
                    // The pieces keep the top and height of the span they came from.
                    next.add(new Span(p.left, p.top, cut.left - p.left, p.height));
                }
                if (cut.getRight() < p.getRight()) {
                    next.add(new Span(cut.getRight(), p.top, p.getRight() - cut.getRight(), p.height));
                }
            }
            parts = next;
        }
        return parts;
    }

    /** True when the horizontal ranges overlap. */
    public boolean intersects(Span other) {
        // Only the horizontal ranges are compared; top and height are ignored.
        return other.left < getRight() && left < other.getRight();
    }
}
