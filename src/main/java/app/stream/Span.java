package app.stream;

/** A horizontal span of layout units (left to right), with the top of the area it lies in. */
public class Span {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public Span(int left, int right) {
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

    public int getTop() {
        return top;
    }

    public int getHeight() {
        return height;
    }

    /** True when the horizontal ranges overlap. */
    public boolean intersects(Span other) {
        return other.left < getRight() && left < other.getRight();
    }
}
