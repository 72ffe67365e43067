/*
 * Holds a mutable rectangle as an origin plus a width and height. Right and bottom are derived as
 * x + width and y + height, and contains and intersects treat those two edges as exclusive.
 */
package app.stream;

/** A rectangle of ints (layout units): x, y, width and height. */
public class IntRect {
    public static final IntRect EMPTY = new IntRect(0, 0, 0, 0);

    private int x;
    private int y;
    private int width;
    private int height;

    public IntRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** A rectangle at a packed int point (as {@link Points}) with a packed int size (as {@link Units}). */
    public IntRect(long position, long size) {
        this(Points.getX(position), Points.getY(position), Units.width(size), Units.height(size));
    }

    public static IntRect fromEdges(int left, int top, int right, int bottom) {
        // fromEdges(10, 20, 30, 50) gives x 10, y 20, width 20 and height 30; a right edge left of
        // the left edge yields a negative width, which isEmpty reports as empty.
        return new IntRect(left, top, right - left, bottom - top);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return x;
    }

    public int getTop() {
        return y;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    public int getMin() {
        return x;
    }

    public int getMax() {
        return getRight();
    }

    public int getExtent() {
        return getRight();
    }

    public static java.awt.Rectangle toRectangle(IntRect r) {
        return new java.awt.Rectangle(r.x, r.y, r.width, r.height);
    }

    public boolean isEmpty() {
        // A width or height of zero or less counts as empty.
        return width <= 0 || height <= 0;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public boolean contains(int px, int py) {
        // The left and top edges are inside and the right and bottom edges are outside: with x 10
        // and width 20, px 29 is inside and px 30 is not.
        return px >= x && px < getRight() && py >= y && py < getBottom();
    }

    public boolean intersects(IntRect r) {
        // Strict comparisons mean that two rectangles which only share an edge do not intersect,
        // for example 0..10 and 10..20 on x.
        return r.x < getRight() && x < r.getRight() && r.y < getBottom() && y < r.getBottom();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntRect)) {
            return false;
        }
        IntRect r = (IntRect) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    @Override
    public int hashCode() {
        // Mixes all four fields with multiplier 31, so rectangles that are equal under equals
        // always hash alike; int overflow simply wraps.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }
}
