/*
 * Checks that a group's transform moves both the measured bounds and the painted pixels of the
 * group's children.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DrawingTest {
    @Test
    void groupTransformMovesBoundsAndPaint() {
        Polyline box = Polyline.fromRect(new Rect(0f, 0f, 4f, 4f));
        box.setFill(new SolidResult(new ResultValue(255, 0, 0)));
        Group group = new Group();
        group.add(box);
        group.add(Polyline.line(PointCodec.pack(0f, 10f), PointCodec.pack(6f, 10f)));
        Matrix m = new Matrix();
        // Translating by (5, 5) moves the box to x 5..9 and the line to x 5..11 at y 15. The union
        // is therefore 6 wide and 10 high.
        m.translate(5f, 5f);
        group.setTransform(m);

        // A horizontal line has no height but still widens the bounds.
        assertEquals(new Rect(5f, 5f, 6f, 10f), new Measurer().measure(group));

        Canvas canvas = new Canvas(20, 20);
        Painter painter = new Painter(canvas);
        painter.prepare();
        new GraphicsRenderer().renderAt(group, SizeCodec.of(20f, 20f), painter.canvas(), 0f, 0f, 1f);
        painter.release();
        // Pixel (7, 7) lies inside the moved red box. Pixel (2, 2) lies outside it, where the test
        // expects opaque white.
        assertEquals(0xFFFF0000, canvas.getImage().getRGB(7, 7));
        assertEquals(0xFFFFFFFF, canvas.getImage().getRGB(2, 2));
    }
}
