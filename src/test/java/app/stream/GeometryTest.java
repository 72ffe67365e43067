/*
 * Tests the packed coordinate helpers, rectangle intersection and union, and matrix behaviour. A
 * float point or an int pair is held in one long, and twips convert to points and back. On the
 * matrix side it covers the order of appended operations, rotation about a point, and inversion.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class GeometryTest {
    @Test
    void packedPairsKeepBothHalvesAndTheirSigns() {
        // A packed point must return negative and fractional floats exactly.
        long p = PointCodec.pack(-1.5f, 2.25f);
        assertEquals(-1.5f, PointCodec.getX(p));
        assertEquals(2.25f, PointCodec.getY(p));

        // Int pairs: the first value is the low 32 bits, the second the high 32 bits.
        long i = IntPair.pack(-7, 40000);
        assertEquals(-7, IntPair.first(i));
        assertEquals(40000, IntPair.second(i));
        // The raw bit operations repeat the packing layout. Masking yields the low half, and an
        // arithmetic right shift yields the high half with its sign.
        assertEquals(-7, (int) (i & 0xffffffffL));
        assertEquals(40000, (int) (i >> 32));

        // Layout units (twips) convert to points both ways.
        long units = IntPointCodec.pack(240, -20);
        // At 20 twips per point, 240 twips are 12 points and -20 twips are -1 point. toUnits must
        // reverse this exactly.
        long points = Codes.convertPoint(units);
        assertEquals(12f, PointCodec.getX(points));
        assertEquals(-1f, PointCodec.getY(points));
        assertEquals(units, Codes.toUnits(points));
    }

    @Test
    void rectangleOverlapAndUnion() {
        Rect a = new Rect(0f, 0f, 10f, 10f);
        Rect b = new Rect(5f, 5f, 10f, 10f);
        // The overlap of (0,0,10,10) and (5,5,10,10) is the 5 by 5 square at (5,5). Their union
        // spans 0 to 15 on both axes.
        assertEquals(new Rect(5f, 5f, 5f, 5f), Rect.intersect(a, b));
        assertEquals(new Rect(0f, 0f, 15f, 15f), Rect.union(a, b));
        // Disjoint rectangles yield the shared EMPTY instance itself, and a union with EMPTY
        // returns the other rectangle object unchanged.
        assertSame(Rect.EMPTY, Rect.intersect(a, new Rect(20f, 20f, 1f, 1f)));
        assertSame(b, Rect.union(Rect.EMPTY, b));
    }

    @Test
    void matrixOrderRotationAndInverse() {
        Matrix m = new Matrix();
        m.translate(10f, 0f, Matrix.APPEND);
        m.scale(2f, 2f, Matrix.APPEND);
        // Appended operations run after: (1, 1) moves to (11, 1), then scales to (22, 2).
        long p = m.transform(PointCodec.pack(1f, 1f));
        assertEquals(22f, PointCodec.getX(p), 1e-5f);
        assertEquals(2f, PointCodec.getY(p), 1e-5f);

        Matrix r = new Matrix();
        // Rotating 90 degrees about (5, 5) turns the offset (5, 0) of the point (10, 5) into (0,
        // 5), giving (5, 10).
        r.rotateAt(90f, PointCodec.pack(5f, 5f), Matrix.APPEND);
        long q = r.transform(PointCodec.pack(10f, 5f));
        assertEquals(5f, PointCodec.getX(q), 1e-5f);
        assertEquals(10f, PointCodec.getY(q), 1e-5f);
        // A square centred on the pivot maps onto itself, so its transformed bounds equal the
        // original.
        assertEquals(new Rect(0f, 0f, 10f, 10f), r.transformRect(new Rect(0f, 0f, 10f, 10f)));

        // The copy is inverted so that m stays intact. Mapping (22, 2) back must then give (1, 1).
        Matrix inv = m.copy();
        inv.invert();
        long back = inv.transform(p);
        assertEquals(1f, PointCodec.getX(back), 1e-5f);
        assertEquals(1f, PointCodec.getY(back), 1e-5f);
    }
}
