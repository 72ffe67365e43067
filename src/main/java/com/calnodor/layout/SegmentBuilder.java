package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Matrix;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ResultValue;
import app.stream.SolidResult;

/**
 * Draws the faces of the 3D bars of one series on a plane with depth: the series stands at its
 * depth level (the plane's offset for the level and the gap depth), the bar's front face at that
 * offset and its back face one depth step behind. Faces are filled with the series' colour (its
 * own fill, else the theme accent of its index) at a brightness: 100 as it is, lower darker.
 */
class SegmentBuilder {
    private final RadialBarPlane plane;
    private final DataItem series;
    private final ChartOptions options;
    private final Matrix front;
    private final Matrix depth;

    SegmentBuilder(RadialBarPlane plane, DataItem series, ChartOptions options, int level, int gapDepth) {
        this.plane = plane;
        this.series = series;
        this.options = options;
        // front places the series at its depth level; depth is one step back.
        this.front = plane.offsetFor(level, gapDepth);
        this.depth = plane.offsetAt(gapDepth);
    }

    /** A point of the plot at the series' depth level. */
    long startPoint(long point) {
        return this.front.transform(point);
    }

    /** The point one depth step behind. */
    long endPoint(long start) {
        return this.depth.transform(start);
    }

    /** The bar's front face: the bar moved to the series' depth level. */
    Rect expandRect(Rect bar) {
        // Only the top-left corner goes through the offset; width and height are kept.
        long p = this.front.transform(PointCodec.pack(bar.getX(), bar.getY()));
        return new Rect(PointCodec.getX(p), PointCodec.getY(p), bar.getWidth(), bar.getHeight());
    }

    /** The bar's back face: the front face one depth step behind. */
    Rect shrinkRect(Rect outer) {
        long p = this.depth.transform(PointCodec.pack(outer.getX(), outer.getY()));
        return new Rect(PointCodec.getX(p), PointCodec.getY(p), outer.getWidth(), outer.getHeight());
    }

    /** A face through the points at the brightness; an anchor face is also outlined. */
    void addPath(long[] points, boolean anchor, int pointIndex, float brightness) {
        Polyline face = Polyline.create(points, true, true);
        face.setFill(new SolidResult(shade(color(pointIndex), brightness)));
        this.options.getCurrentGroup().add(face);
    }

    /** The side face joining the front and back faces: their tops (horizontal bars: their right edges). */
    void addSide(Rect front, Rect back, int pointIndex, boolean horizontal) {
        // Corners run front, back, back, front so the four-point face closes without crossing
        // itself.
        long[] points = horizontal
                ? new long[] {PointCodec.pack(front.right(), front.top()), PointCodec.pack(back.right(), back.top()),
                    PointCodec.pack(back.right(), back.bottom()), PointCodec.pack(front.right(), front.bottom())}
                : new long[] {PointCodec.pack(front.left(), front.top()), PointCodec.pack(back.left(), back.top()),
                    PointCodec.pack(back.right(), back.top()), PointCodec.pack(front.right(), front.top())};
        // Side faces at 75, a quarter darker than the cap at 100.
        addPath(points, false, pointIndex, 75f);
    }

    /** The face of the bar's end. */
    void addCap(Rect cap, int pointIndex) {
        addPath(new long[] {PointCodec.pack(cap.left(), cap.top()), PointCodec.pack(cap.right(), cap.top()),
            PointCodec.pack(cap.right(), cap.bottom()), PointCodec.pack(cap.left(), cap.bottom())}, false, pointIndex, 100f);
    }

    private ResultValue color(int pointIndex) {
        // Fill lookup: the point's own fill, then the series fill, then a theme colour.
        Palette fill = this.series.getFormat().get(pointIndex).getFormat().getFill();
        if (fill == null) {
            fill = this.series.getShapeProps().getFill();
        }
        if (fill == null) {
            // Theme colours 4 to 9 by series index. floorMod keeps negative indexes in range:
            // index 7 gives 5, index -1 gives 9.
            fill = ColorRef.DEFAULT.getColor(4 + Math.floorMod(this.series.getIndex(), 6));
        }
        return fill.resolve(ColorRef.DEFAULT, null);
    }

    private static ResultValue shade(ResultValue c, float brightness) {
        // Brightness clamped to 0..100 and scaled: 75 gives 0.75, so red 200 becomes 150; alpha is
        // unchanged.
        float f = Math.max(0f, Math.min(100f, brightness)) / 100f;
        return ResultValue.of(c.getAlpha(), Math.round(c.getRed() * f), Math.round(c.getGreen() * f), Math.round(c.getBlue() * f));
    }
}
