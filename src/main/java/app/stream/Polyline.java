package app.stream;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.Arrays;

/**
 * A path of packed float points (see {@link PointCodec}), open or closed, with an optional fill
 * and stroke. Child drawables added to it are further figures of the same path.
 */
public class Polyline extends Container {
    private long[] points;
    private boolean closed;
    private boolean filled;
    private Result fill;
    private StrokeStyle stroke;
    private Drawable geometry;

    public Polyline() {
        this(new long[0], false, false);
    }

    public Polyline(long[] points) {
        this(points, false, false);
    }

    public Polyline(long[] points, boolean closed, boolean filled) {
        // A null array becomes an empty one, so the points are never null.
        this.points = points == null ? new long[0] : points;
        this.closed = closed;
        this.filled = filled;
    }

    public static Polyline create(long from, long to) {
        return new Polyline(new long[] { from, to });
    }

    public static Polyline of(long from, long to) {
        return create(from, to);
    }

    public static Polyline between(long from, long to) {
        return create(from, to);
    }

    public static Polyline line(long from, long to) {
        return create(from, to);
    }

    public static Polyline create(long[] points, boolean closed, boolean filled) {
        return new Polyline(points, closed, filled);
    }

    public static Polyline fromPoints(long[] points, boolean closed, boolean filled) {
        return new Polyline(points, closed, filled);
    }

    /** The closed outline of a rectangle. */
    public static Polyline create(Rect r) {
        // Corners run top-left, top-right, bottom-right, bottom-left, and the path is both closed
        // and filled.
        return new Polyline(new long[] { PointCodec.pack(r.getLeft(), r.getTop()), PointCodec.pack(r.getRight(), r.getTop()),
            PointCodec.pack(r.getRight(), r.getBottom()), PointCodec.pack(r.getLeft(), r.getBottom()) }, true, true);
    }

    public static Polyline of(Rect r) {
        return create(r);
    }

    public static Polyline fromRect(Rect r) {
        return create(r);
    }

    public static Polyline create(java.awt.geom.Rectangle2D r) {
        return create(Rect.fromRectangle(r));
    }

    /** The closed outline of a rectangle, drawn in the given style. */
    public static Polyline of(Rect r, LineStyle style) {
        Polyline p = create(r);
        p.setStyle(style);
        return p;
    }

    /**
     * Returns the live array, so changes to it change this path.
     */
    public long[] getPoints() {
        return points;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isFilled() {
        return filled;
    }

    public Result getFill() {
        return fill;
    }

    public void setFill(Result fill) {
        this.fill = fill;
    }

    public StrokeStyle getStroke() {
        return stroke;
    }

    public void setStroke(StrokeStyle stroke) {
        this.stroke = stroke;
    }

    /** Draws the path with the given line (replaces its stroke). */
    public void applyLineStyle(StrokeStyle style) {
        this.stroke = style;
    }

    public void setPen(StrokeStyle pen) {
        this.stroke = pen;
    }

    public void setStyle(StrokeStyle style) {
        this.stroke = style;
    }

    /** A fill style fills the path. */
    public void setStyle(FillStyle style) {
        // The fill style becomes the fill, and setting it also turns filling on.
        this.fill = style;
        this.filled = true;
    }

    /** A paint operation: the fill of the path. */
    public void add(Result fill) {
        setFill(fill);
    }

    /** A paint operation: the outline of the path. */
    public void add(StrokeStyle stroke) {
        setStroke(stroke);
    }

    public void addChild(GraphicElement element) {
        // The element must be a Drawable, or the cast throws ClassCastException.
        add((Drawable) element);
    }

    /** The bounds of the path's own points. */
    public Rect getRect() {
        // Children, geometry and transform are ignored here, unlike contentBounds.
        return DistanceUtil.boundsOf(points);
    }

    /** Makes the path the closed outline of the rectangle. */
    public void setRect(Rect r) {
        // Only the corner points are taken from the new outline; the filled flag keeps its value.
        this.points = create(r).points;
        this.closed = true;
    }

    /** Takes the figures of another drawing (a path) as this path's geometry. */
    public void setGeometry(Drawable geometry) {
        this.geometry = geometry;
    }

    public void setPath(Drawable path) {
        this.geometry = path;
    }

    public Drawable getGeometry() {
        return geometry;
    }

    /** A copy of the points, flags, fill and stroke (children and geometry are shared). */
    public Polyline deepCopy() {
        // The points array is copied, so editing one path's points does not touch the other.
        Polyline p = new Polyline(Arrays.copyOf(points, points.length), closed, filled);
        p.fill = fill;
        p.stroke = stroke;
        p.geometry = geometry;
        // A null transform stays null; any other transform is copied.
        p.setTransform(getTransform() == null ? null : getTransform().copy());
        for (Drawable d : getChildren()) {
            // The same child objects now sit in both paths' child lists.
            p.add(d);
        }
        return p;
    }

    /** The outline of the path, its own figure first, then its children's and its geometry's. */
    public Shape toShape() {
        Path2D.Float path = new Path2D.Float();
        // The first point starts the figure, and each later point adds a straight segment.
        for (int i = 0; i < points.length; i++) {
            float x = PointCodec.getX(points[i]);
            float y = PointCodec.getY(points[i]);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // With no points there is no initial moveTo, and Path2D rejects a close without one.
        if (closed && points.length > 0) {
            path.closePath();
        }
        for (Drawable d : getChildren()) {
            // Only Polyline children add to the outline; other drawables are skipped. This path's
            // own transform is not applied here.
            if (d instanceof Polyline) {
                Shape s = ((Polyline) d).toShape();
                // Passing false starts each child as its own figure instead of joining it to the
                // previous last point.
                path.append(d.getTransform() == null ? s : d.getTransform().toAffineTransform().createTransformedShape(s), false);
            }
        }
        if (geometry instanceof Polyline) {
            // The geometry is appended without applying its transform.
            path.append(((Polyline) geometry).toShape(), false);
        }
        return path;
    }

    @Override
    protected Rect contentBounds() {
        Shape s = toShape();
        java.awt.geom.Rectangle2D b = s.getBounds2D();
        // A zero-area shape from real points, such as one point or a horizontal line, keeps its
        // position. EMPTY is returned only when the path has no points of its own and the outline
        // is empty.
        if (b.isEmpty() && points.length == 0) {
            return Rect.EMPTY;
        }
        return Rect.fromRectangle(b);
    }

    @Override
    protected void paintContent(Graphics2D g) {
        Shape s = toShape();
        // An open, unfilled path ignores its fill. A fill whose paint is null paints nothing.
        if (fill != null && (filled || closed) && fill.toPaint() != null) {
            g.setPaint(fill.toPaint());
            g.fill(s);
        }
        // The stroke is drawn after the fill so the outline stays on top.
        if (stroke != null && stroke.getFill() != null && stroke.getFill().toPaint() != null) {
            g.setPaint(stroke.getFill().toPaint());
            g.setStroke(stroke.toAwtStroke());
            g.draw(s);
        }
    }
}
