// Stand-in for the maker's vector-graphics library: builds a path, handing on to java.awt.geom.Path2D.
package com.amazon.kvg.document.graphics.pathstore;

import com.amazon.kvg.document.entity.node2.Point;

import java.awt.geom.Path2D;

public class PathBuilder {
    private final Path2D.Double path = new Path2D.Double();

    public void moveTo(Point p) {
        path.moveTo(p.getX(), p.getY());
    }

    public void lineTo(Point p) {
        path.lineTo(p.getX(), p.getY());
    }

    public void curveTo(Point c1, Point c2, Point end) {
        path.curveTo(c1.getX(), c1.getY(), c2.getX(), c2.getY(), end.getX(), end.getY());
    }

    public void quadTo(Point control, Point end) {
        path.quadTo(control.getX(), control.getY(), end.getX(), end.getY());
    }

    public void closePath() {
        path.closePath();
    }

    /** The path built so far. */
    public Path2D getPath() {
        return path;
    }
}
