package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;
import app.stream.Rect;

/** Fills rectangles of a page drawing (line and cell shading). */
final class ShapeRenderer2 {
    private ShapeRenderer2() {
    }

    static void fillRect(Rect rect, FillStyle fill, PositionedFrame frame) {
        if (rect == null || rect.isEmpty() || fill == null || fill.isEmpty()) {
            return;
        }
        Polyline path = Polyline.fromRect(rect);
        path.setFill(fill.toPaint());
        frame.add((Drawable) path);
    }
}
