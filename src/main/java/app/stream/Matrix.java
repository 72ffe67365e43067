/*
 * Keeps a 2D affine transform as six floats and changes it in place. translate, scale and rotate
 * each build a small matrix and pass it to multiply. multiply either appends it through
 * concatenate (this × m) or prepends it through preConcatenate (m × this); prepend is the default.
 * Points packed by PointCodec and rectangles are then mapped with the row-vector formulas, and
 * toAffineTransform hands the same mapping to Java 2D.
 */
package app.stream;

import java.awt.geom.AffineTransform;

/**
 * A 2D affine transform of floats: | m11 m12 0 | m21 m22 0 | dx dy 1 | applied to row vectors
 * (x' = x*m11 + y*m21 + dx, y' = x*m12 + y*m22 + dy). An order of 0 prepends an operation
 * (it runs before the current transform), 1 appends it.
 */
public class Matrix {
    /**
     * These are the order values that multiply and the transform methods take; APPEND appends, and
     * 0 or any other value prepends.
     */
    public static final int PREPEND = 0;
    public static final int APPEND = 1;

    private float m11;
    private float m12;
    private float m21;
    private float m22;
    private float dx;
    private float dy;

    public Matrix() {
        this(1f, 0f, 0f, 1f, 0f, 0f);
    }

    public Matrix(float m11, float m12, float m21, float m22, float dx, float dy) {
        this.m11 = m11;
        this.m12 = m12;
        this.m21 = m21;
        this.m22 = m22;
        this.dx = dx;
        this.dy = dy;
    }

    public float getM11() {
        return m11;
    }

    public float getM12() {
        return m12;
    }

    public float getM21() {
        return m21;
    }

    public float getM22() {
        return m22;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public float getA() {
        return m11;
    }

    public float getB() {
        return m12;
    }

    public float getC() {
        return m21;
    }

    public float getD() {
        return m22;
    }

    public boolean isIdentity() {
        return m11 == 1f && m12 == 0f && m21 == 0f && m22 == 1f && dx == 0f && dy == 0f;
    }

    public Matrix copy() {
        return new Matrix(m11, m12, m21, m22, dx, dy);
    }

    public Matrix cloneMatrix() {
        return copy();
    }

    public void reset() {
        set(1f, 0f, 0f, 1f, 0f, 0f);
    }

    private void set(float a, float b, float c, float d, float e, float f) {
        m11 = a;
        m12 = b;
        m21 = c;
        m22 = d;
        dx = e;
        dy = f;
    }

    /** this = this * m: m runs after this one. */
    public void concatenate(Matrix m) {
        set(m11 * m.m11 + m12 * m.m21, m11 * m.m12 + m12 * m.m22,
                m21 * m.m11 + m22 * m.m21, m21 * m.m12 + m22 * m.m22,
                dx * m.m11 + dy * m.m21 + m.dx, dx * m.m12 + dy * m.m22 + m.dy);
    }

    /** this = m * this: m runs before this one. */
    public void preConcatenate(Matrix m) {
        // Starts from a copy of m so that m itself is left unchanged, appends this to the copy,
        // then copies the product back into this.
        Matrix r = m.copy();
        r.concatenate(this);
        set(r.m11, r.m12, r.m21, r.m22, r.dx, r.dy);
    }

    /** Multiplies by the matrix, prepended (applied before this one). */
    public void multiply(Matrix m) {
        multiply(m, PREPEND);
    }

    public void multiply(Matrix m, int order) {
        // Example: on the identity, translate(5, 0) then scale(2, 2) leaves dx 5 with prepend
        // (scale runs first) and dx 10 with append (translate runs first).
        if (order == APPEND) {
            concatenate(m);
        } else {
            preConcatenate(m);
        }
    }

    public void translate(float x, float y) {
        translate(x, y, PREPEND);
    }

    public void translate(float x, float y, int order) {
        multiply(new Matrix(1f, 0f, 0f, 1f, x, y), order);
    }

    public void translateOrdered(float x, float y, int order) {
        translate(x, y, order);
    }

    public void scale(float sx, float sy) {
        scale(sx, sy, PREPEND);
    }

    public void scale(float sx, float sy, int order) {
        multiply(new Matrix(sx, 0f, 0f, sy, 0f, 0f), order);
    }

    public void scaleInOrder(float sx, float sy, int order) {
        scale(sx, sy, order);
    }

    public void rotate(float degrees) {
        rotate(degrees, PREPEND);
    }

    public void rotate(float degrees, int order) {
        // The sine and cosine are rounded to float, so a 90-degree turn leaves entries near but
        // not exactly 0, and isIdentity and equals compare exactly.
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        multiply(new Matrix(cos, sin, -sin, cos, 0f, 0f), order);
    }

    /** Rotates about a packed float point. */
    public void rotate(float degrees, long center, int order) {
        rotateAt(degrees, PointCodec.getX(center), PointCodec.getY(center), order);
    }

    /** Rotates about a packed float point. */
    public void rotateAt(float degrees, long center, int order) {
        rotateAt(degrees, PointCodec.getX(center), PointCodec.getY(center), order);
    }

    public void rotateAt(float degrees, float cx, float cy, int order) {
        // Builds the pivot rotation on its own, appending so the steps run as written: move the
        // centre to the origin, rotate, move back. Example: 90 degrees about (1, 1) sends (2, 1)
        // to (1, 0), then to about (0, 1), then to (1, 2). The result is then prepended or
        // appended like a single operation.
        Matrix m = new Matrix();
        m.translate(-cx, -cy, APPEND);
        m.rotate(degrees, APPEND);
        m.translate(cx, cy, APPEND);
        multiply(m, order);
    }

    public void invert() {
        // Only an exact zero determinant throws, before any field changes. The translation is
        // undone through the inverted 2×2 part, so translate(5, 3) alone inverts to dx -5, dy -3.
        float det = m11 * m22 - m12 * m21;
        if (det == 0f) {
            throw new IllegalStateException("Matrix is not invertible");
        }
        set(m22 / det, -m12 / det, -m21 / det, m11 / det,
                (m21 * dy - m22 * dx) / det, (m12 * dx - m11 * dy) / det);
    }

    public float transformX(float x, float y) {
        return x * m11 + y * m21 + dx;
    }

    public float transformY(float x, float y) {
        return x * m12 + y * m22 + dy;
    }

    /** Transforms a packed float point. */
    public long transform(long point) {
        float x = PointCodec.getX(point);
        float y = PointCodec.getY(point);
        return PointCodec.pack(transformX(x, y), transformY(x, y));
    }

    public void transformPoints(long[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = transform(points[i]);
        }
    }

    public Rect transform(Rect r) {
        return transformRect(r);
    }

    /** The bounds of a transformed rectangle. */
    public Rect transformRect(Rect r) {
        // All four corners are transformed because after a rotation or shear any of them can be
        // the extreme one.
        long[] pts = { PointCodec.pack(r.getLeft(), r.getTop()), PointCodec.pack(r.getRight(), r.getTop()),
                PointCodec.pack(r.getRight(), r.getBottom()), PointCodec.pack(r.getLeft(), r.getBottom()) };
        transformPoints(pts);
        return DistanceUtil.boundsOf(pts);
    }

    public AffineTransform toAffineTransform() {
        // AffineTransform takes (m00, m10, m01, m11, m02, m12), so these positions give x' = m11·x
        // + m21·y + dx there too.
        return new AffineTransform(m11, m12, m21, m22, dx, dy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Matrix)) {
            return false;
        }
        Matrix m = (Matrix) o;
        return m11 == m.m11 && m12 == m.m12 && m21 == m.m21 && m22 == m.m22 && dx == m.dx && dy == m.dy;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(m11, m12, m21, m22, dx, dy);
    }
}
