package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;

/**
 * Builds the legend key drawn beside a data label (or in a legend): a short line with the series'
 * marker for line kinds, a filled square in the point's or series' format for the others. The
 * key's origin is its top left corner.
 */
final class LabelBuilder {
    private final Group key;

    private LabelBuilder(Group key) {
        this.key = key;
    }

    /** The key of a legend entry: a square of the size in the series' (or point's) format. */
    static LabelBuilder create(int seriesIndex, Bounds2 format, float size, ChartOptions options) {
        // seriesIndex and options are not read. The key is a size-by-size square with its corner
        // at the origin and flags 0.
        return new LabelBuilder(filled(format, new Rect(0, 0, size, size), 0));
    }

    Group getGroup() {
        return this.key;
    }

    /** A line from the origin to the line end (when line), with the marker centred on the marker point (when marker). */
    static Group buildWithOffsets(boolean line, boolean marker, MarkerSpec spec, Bounds2 format, int flags, long lineEnd,
            long markerPoint, ChartOptions options) {
        Group group = new Group();
        // The line and the marker both sit at 0.6 of the label font size below the top. A 10-point
        // font gives y = 6.
        float y = options.getTextStyle().fontSize * 0.6f;
        if (line) {
            // Only the x of lineEnd is used, so the line stays level at y.
            Polyline stroke = Polyline.line(PointCodec.pack(0f, y), PointCodec.pack(PointCodec.getX(lineEnd), y));
            ChartUtil.applyStyle(stroke, format.getFormat(), null, null, flags);
            // An empty fill keeps the open stroke from being filled.
            stroke.setFill(app.stream.Result.empty());
            group.add(stroke);
        }
        if (marker && spec != null && spec.isVisible()) {
            // The marker is a square centred on (cx, y). A size of 7 gives half = 3.5, so the
            // square is 7 by 7 starting at cx - 3.5, y - 3.5.
            float half = spec.getSize() / 2f;
            float cx = PointCodec.getX(markerPoint);
            Polyline square = Polyline.fromRect(new Rect(cx - half, y - half, 2 * half, 2 * half));
            // The marker's own format is used when it sets a fill or a line; otherwise the series
            // format is used.
            ChartUtil.applyStyle(square, spec.getFormat().getFill() != null || spec.getFormat().getLine() != null
                    ? spec.getFormat() : format.getFormat(), null, null, flags);
            group.add(square);
        }
        return group;
    }

    /** A filled square of the size of a label line, in the point's format. */
    static Group buildAt(int pointIndex, Bounds2 format, int flags, ChartOptions options) {
        // The square is 0.8 of the font size on each side, so a 10-point font gives an 8 by 8
        // square.
        float size = options.getTextStyle().fontSize * 0.8f;
        return filled(format.get(pointIndex), new Rect(0, 0, size, size), flags);
    }

    /** A filled square in the bounds, in the point's format (the pie kinds). */
    static Group buildInRect(int pointIndex, Bounds2 format, Rect bounds, ChartOptions options) {
        return filled(format.get(pointIndex), bounds, 0);
    }

    /** A filled square in the bounds, in the point's format (bubbles; the flag is their 3D setting). */
    static Group buildInRectWithFlag(int pointIndex, Boolean flag, Bounds2 format, Rect bounds, ChartOptions options) {
        // The flag is not read, so bubbles get the same square as the pie kinds.
        return filled(format.get(pointIndex), bounds, 0);
    }

    /** A filled square in the bounds, in the series' format. */
    static Group buildDefault(MarkerSpec marker, Bounds2 format, Rect bounds, ChartOptions options) {
        // The marker is not read; the series format fills the bounds.
        return filled(format, bounds, 0);
    }

    private static Group filled(Bounds2 format, Rect bounds, int flags) {
        Group group = new Group();
        Polyline square = Polyline.fromRect(bounds);
        ChartUtil.applyStyle(square, format.getFormat(), null, null, flags);
        group.add(square);
        return group;
    }
}
