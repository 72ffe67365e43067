package com.calnodor.layout;

import app.stream.ArcPlacer;
import app.stream.Drawable;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import java.util.ArrayList;

/**
 * The geometry of pie slice labels: where a label sits on a slice (two thirds of the radius out,
 * at the slice's middle angle; angles in degrees clockwise from the positive x axis), the radius of
 * a slice's pie, and the arc labels placed so far.
 */
class LabelMath {
    private final DataItem series;
    private final ChartOptions options;
    private final ArrayList<Rect> arcLabels = new ArrayList<Rect>();

    LabelMath(DataItem series, ChartOptions options) {
        this.series = series;
        this.options = options;
    }

    /** The point of the slice a label belongs to, as an empty rectangle: two thirds of the radius out at the angle. */
    static Rect adjustForAngle(Rect pie, double angle) {
        // This is the pie shrunk by a sixth on each side. A 120-wide pie at x gives an 80-wide box
        // at x + 20, so the point lies at two thirds of the radius.
        Rect inner = new Rect(pie.getX() + pie.getWidth() / 6f, pie.getY() + pie.getHeight() / 6f,
                pie.getWidth() * 2f / 3f, pie.getHeight() * 2f / 3f);
        long p = new ArcPlacer(inner, angle, 0).getEdgePoint();
        return new Rect(PointCodec.getX(p), PointCodec.getY(p), 0, 0);
    }

    /** The radius of the pie whose bounds the slice's label was anchored in. */
    static double computeRadius(double startAngle, double sweepAngle, Rect anchor) {
        // The angles are not read. The radius is half the shorter side, so a 100 by 80 anchor
        // gives 40.
        return Math.min(anchor.getWidth(), anchor.getHeight()) / 2.0;
    }

    /**
     * Draws the slice of a point, from the centre of its pie over its arc, in the point's format (else its accent
     * colour), and notes its label point (that of its middle angle).
     */
    void addArcLabel(double startAngle, double sweepAngle, Rect slice, Rect extra, int pointIndex) {
        // One step per 5 degrees, and at least 2. A 90-degree sweep gives 18 steps, and a 3-degree
        // sweep gives 2.
        int steps = Math.max(2, (int) Math.ceil(Math.abs(sweepAngle) / 5));
        // The array holds the centre plus steps + 1 arc points, closed back to the centre.
        long[] outline = new long[steps + 2];
        outline[0] = new ArcPlacer(slice, startAngle, 0).getCenter();
        for (int i = 0; i <= steps; i++)
            outline[i + 1] = new ArcPlacer(slice, startAngle, sweepAngle * i / steps).getEnd();
        Polyline shape = Polyline.create(outline, true, true);
        ChartUtil.applyPointFormat(shape, series.getPointFormats().get(pointIndex), options.getTheme().getFillStyle(), pointIndex);
        options.getShapes().add(shape);
        // The label point is at the slice's middle angle, two thirds of the radius out.
        this.arcLabels.add(adjustForAngle(slice, startAngle + sweepAngle / 2));
    }

    /** The label points noted so far, in order. */
    ArrayList<Rect> getArcLabels() {
        return this.arcLabels;
    }
}
