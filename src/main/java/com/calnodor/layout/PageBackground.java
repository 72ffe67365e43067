package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;
import app.stream.Rect;

/** Paints the page with the fill in effect (the document background), before the content. */
final class PageBackground {
    private PageBackground() {
    }

    static void draw(PageView page, PositionedFrame frame) throws Exception {
        FillStyle fill = frame.getFill();
        if (fill == null || fill.isEmpty()) {
            return;
        }
        Polyline rect = Polyline.fromRect(new Rect(0, 0, page.getWidth(), page.getHeight()));
        rect.setFill(fill.toPaint());
        frame.add((Drawable) rect);
    }
}
