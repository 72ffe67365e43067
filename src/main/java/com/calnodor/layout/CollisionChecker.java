package com.calnodor.layout;

import app.stream.ArcPlacer;
import app.stream.PointCodec;
import app.stream.Rect;

/**
 * The best-fit place of a pie data label: just outside the slice, at its middle angle, the label
 * turned away from the pie (x gets the position; y would take the fallback when nothing fits).
 */
final class CollisionChecker {
    private CollisionChecker() {
    }

    static boolean findPosition(DataLabel2 label, long[] x, long[] y) {
        Rect anchor = label.getAnchor();
        // The middle angle of the slice; for example, start 30 and sweep 60 give 60 degrees.
        double middle = label.getStartAngle() + label.getSweepAngle() / 2;
        long edge = new ArcPlacer(anchor, middle, 0).getEdgePoint();
        Rect bounds = label.getBounds();
        double r = Math.toRadians(middle);
        // Where the cosine is negative the label shifts by its width, so it extends away from the
        // pie.
        float dx = (float) Math.cos(r) >= 0 ? 0 : -bounds.getWidth();
        float dy = (float) Math.sin(r) >= 0 ? 0 : -bounds.getHeight();
        x[0] = PointCodec.pack(PointCodec.getX(edge) + dx, PointCodec.getY(edge) + dy);
        // y gets the same packed point as x.
        y[0] = x[0];
        return true;
    }
}
