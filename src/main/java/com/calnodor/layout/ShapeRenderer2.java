package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;
import app.stream.Rect;

/** Fills rectangles of a page drawing (line and cell shading). */
final class ShapeRenderer2 {
    private ShapeRenderer2() {
    }

    static void fillRect(Rect rect, FillStyle fill, PositionedFrame frame) {
        // Nothing is drawn for a missing or empty rectangle or fill.
        if (rect == null || rect.isEmpty() || fill == null || fill.isEmpty()) {
            return;
        }
        Polyline path = Polyline.fromRect(rect);
        path.setFill(fill.toPaint());
        frame.add(path);
    }

    /** The outline of a box drawn with the edge's line. */
    static Polyline create(Rect shape, Edge outline) {
        Polyline path = Polyline.fromRect(shape);
        // A null or invisible edge leaves the outline path without a stroke.
        if (outline != null && outline.isVisible()) {
            path.setStroke(new app.stream.StrokeStyle(new app.stream.SolidResult(outline.getColor()), outline.getWidth()));
        }
        return path;
    }

    /** Fills the rectangle with a shading's background (end) colour; an empty shading draws nothing. */
    static void render(Rect rect, BorderStyle shading, PositionedFrame frame) {
        // A shape with mixHash set draws nothing.
        if (rect == null || shading == null || shading.mixHash()) {
            return;
        }
        // An automatic (unset) fill colour leaves the background as it is.
        Object end = shading.getEndColor().getValue();
        if (end == null || end instanceof app.stream.ArgbColor && ((app.stream.ArgbColor) end).isUnset()) {
            return;
        }
        app.stream.Color color = frame.mapColor(shading.getEndColor());
        // A colour that maps to none in the frame draws nothing.
        if (color.isNone()) {
            return;
        }
        Polyline path = Polyline.fromRect(rect);
        path.setFill(new app.stream.SolidBrush(color));
        frame.add(path);
    }
}
