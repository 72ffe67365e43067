package com.calnodor.layout;

import app.stream.PointCodec;
import app.stream.Rect;

/**
 * A cross-section of a 3D bar: four corners (B, C, D, E, packed points) around its centre. A
 * ratio, the place of the section between the base and the tip of a cone or pyramid (0 at the
 * base), shrinks the section towards its centre by that share; a box keeps ratio 0.
 */
class Quadrilateral {
    private final long[] corners;
    private float ratio;

    Quadrilateral(long b, long c, long d, long e) {
        this.corners = new long[] {b, c, d, e};
    }

    /** The centre of the section. */
    long getValue() {
        // The centre is the mean of the unshrunk corners, so it stays put when the ratio changes.
        // For example, (0,0), (4,0), (4,2), (0,2) give (2,1).
        float x = 0;
        float y = 0;
        for (long p : this.corners) {
            x += PointCodec.x(p);
            y += PointCodec.y(p);
        }
        return PointCodec.pack(x / 4, y / 4);
    }

    void setRatio(float value) {
        this.ratio = value;
    }

    float getRatio() {
        return this.ratio;
    }

    private long corner(int i) {
        long center = getValue();
        // The scale is clamped at 0: a ratio of 1 or more collapses every corner onto the centre.
        float scale = Math.max(0f, 1f - this.ratio);
        float cx = PointCodec.x(center);
        float cy = PointCodec.y(center);
        long p = this.corners[i];
        // For example, centre (2,1), corner (4,2) and ratio 0.5 give (3,1.5).
        return PointCodec.pack(cx + (PointCodec.x(p) - cx) * scale, cy + (PointCodec.y(p) - cy) * scale);
    }

    long pointB() {
        return corner(0);
    }

    long pointC() {
        return corner(1);
    }

    long pointD() {
        return corner(2);
    }

    long pointE() {
        return corner(3);
    }

    /** The outline of the section, shrunk by the ratio. */
    long[] getAnchor() {
        return new long[] {pointB(), pointC(), pointD(), pointE()};
    }

    /** The bounds of the (shrunk) section. */
    Rect getRect() {
        // The bounds start at the extremes so the first corner sets them. -Float.MAX_VALUE is used
        // because Float.MIN_VALUE is the smallest positive float.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (long p : getAnchor()) {
            minX = Math.min(minX, PointCodec.x(p));
            minY = Math.min(minY, PointCodec.y(p));
            maxX = Math.max(maxX, PointCodec.x(p));
            maxY = Math.max(maxY, PointCodec.y(p));
        }
        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }
}
