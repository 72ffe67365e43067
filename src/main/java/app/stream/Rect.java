package app.stream;

import java.awt.geom.Rectangle2D;

/** A rectangle of floats (points): x, y, width and height. Immutable. */
public class Rect {
    public static final Rect EMPTY = new Rect(0f, 0f, 0f, 0f);

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Rect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect() {
        this(0f, 0f, 0f, 0f);
    }

    /** A rectangle from a packed float point (top left) and a packed float size. */
    public Rect(long location, long size) {
        this(PointCodec.getX(location), PointCodec.getY(location), SizeCodec.width(size), SizeCodec.height(size));
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    /** The top left corner as a packed float point. */
    public long getLocation() {
        return PointCodec.pack(x, y);
    }

    /** The size as a packed float size. */
    public long getSize() {
        return SizeCodec.of(width, height);
    }

    public float left() {
        return x;
    }

    public float top() {
        return y;
    }

    public float right() {
        return getRight();
    }

    public float bottom() {
        return getBottom();
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** The inner edges of a plot area, as coordinates of its canvas. */
    public float getLeftInset() {
        return x;
    }

    public float getTopInset() {
        return y;
    }

    public float getRightInset() {
        return getRight();
    }

    public float getBottomInset() {
        return getBottom();
    }

    /** Half the width and half the height as a packed point: the middle of the rect placed at the origin. */
    public long getRadius() {
        // A 10 x 6 rect gives (5, 3).
        return PointCodec.pack(width / 2f, height / 2f);
    }

    public long getOrigin() {
        return getLocation();
    }

    public long toPoint() {
        return getLocation();
    }

    /**
     * Only the size goes in, so rects of the same size at different places give the same key.
     */
    public long getSizeKey() {
        return getSize();
    }

    public long getBoundsKey() {
        return getSize();
    }

    /** The size packed into a long; the location is dropped. */
    public long toPacked() {
        return getSize();
    }

    /** The rectangle in layout units. */
    public IntRect getBounds() {
        // Each value is converted on its own; the width is not derived from converted edges.
        return new IntRect(Codes.toUnits(x), Codes.toUnits(y), Codes.toUnits(width), Codes.toUnits(height));
    }

    /**
     * The int offsets are added as points, while intersects(IntRect) converts its argument from
     * layout units.
     */
    public Rect translate(int dx, int dy) {
        return offset(dx, dy);
    }

    public boolean intersects(IntRect r) {
        return intersectsWith(Codes.toRect(r));
    }

    /**
     * A negative width or height also counts as empty.
     */
    public boolean isEmpty() {
        return width <= 0f || height <= 0f;
    }

    public boolean contains(float px, float py) {
        // The check is half-open: left and top edges are inside, right and bottom are not.
        // (0,0,10,10) holds (0,0) but not (10,5).
        return px >= x && px < getRight() && py >= y && py < getBottom();
    }

    public boolean intersectsWith(Rect r) {
        // The test is strict, so rects that only touch along an edge do not intersect.
        return r.x < getRight() && x < r.getRight() && r.y < getBottom() && y < r.getBottom();
    }

    public Rect offset(float dx, float dy) {
        return new Rect(x + dx, y + dy, width, height);
    }

    public Rect inflate(float dx, float dy) {
        // The rect grows on both sides: inflate(2, 1) turns width 10 into 14 and height 6 into 8.
        // Negative values shrink it.
        return new Rect(x - dx, y - dy, width + 2 * dx, height + 2 * dy);
    }

    public static Rect fromEdges(float left, float top, float right, float bottom) {
        return new Rect(left, top, right - left, bottom - top);
    }

    /** The overlap of two rectangles, or {@link #EMPTY} when they do not overlap. */
    public static Rect intersect(Rect a, Rect b) {
        float left = Math.max(a.x, b.x);
        float top = Math.max(a.y, b.y);
        float right = Math.min(a.getRight(), b.getRight());
        float bottom = Math.min(a.getBottom(), b.getBottom());
        // Rects that only touch give a zero-width result, not EMPTY; [0,10] and [10,20] give x 10,
        // width 0. Only a real gap gives EMPTY.
        if (right < left || bottom < top) {
            return EMPTY;
        }
        return fromEdges(left, top, right, bottom);
    }

    /** The smallest rectangle holding both; {@link #EMPTY} (all zero) adds nothing, a line does. */
    public static Rect union(Rect a, Rect b) {
        // The check is by value, so any 0,0,0,0 rect counts as EMPTY, not only this constant.
        if (equal(a, EMPTY)) {
            return b;
        }
        if (equal(b, EMPTY)) {
            return a;
        }
        return fromEdges(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.getRight(), b.getRight()),
                Math.max(a.getBottom(), b.getBottom()));
    }

    public static boolean equal(Rect a, Rect b) {
        // Exact float comparison: NaN never equals anything, and -0.0 equals 0.0.
        return a.x == b.x && a.y == b.y && a.width == b.width && a.height == b.height;
    }

    /** Shrinks the rectangle to the given fractions of its width and height, around its centre. */
    public static Rect adjust(Rect r, float widthFraction, float heightFraction) {
        float w = r.width * widthFraction;
        float h = r.height * heightFraction;
        // Width 10 at fraction 0.5 gives width 5, with x moved right by 2.5. Fractions above 1
        // grow the rect.
        return new Rect(r.x + (r.width - w) / 2f, r.y + (r.height - h) / 2f, w, h);
    }

    public static Rectangle2D.Float toRectangle(Rect r) {
        return toRectangle2D(r);
    }

    public static Rectangle2D.Float toRectangle2D(Rect r) {
        return new Rectangle2D.Float(r.x, r.y, r.width, r.height);
    }

    public static Rect fromRectangle(Rectangle2D r) {
        // Doubles are narrowed to float.
        return new Rect((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rect && equal(this, (Rect) o);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, width, height);
    }

    @Override
    public String toString() {
        return "{X=" + x + ",Y=" + y + ",Width=" + width + ",Height=" + height + "}";
    }
}
