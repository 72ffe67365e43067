package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;
import app.stream.Rect;

/** Paints the page with the fill in effect (the document background) and its page border, before the content. */
final class PageBackground {
    private PageBackground() {
    }

    static void draw(PageView page, PositionedFrame frame) throws Exception {
        FillStyle fill = frame.getFill();
        // A missing or empty fill adds no rectangle, so a plain page gets no background shape.
        if (fill != null && !fill.isEmpty()) {
            // The rectangle covers the whole page from its origin, margins included.
            Polyline rect = Polyline.fromRect(new Rect(0, 0, page.getWidth(), page.getHeight()));
            rect.setFill(fill.toPaint());
            frame.add(rect);
        }
        // Only a border that stands behind the content is drawn here. It is added after the fill,
        // so it sits on top of it.
        drawBorder(page, frame, false);
    }

    /**
     * The page border of the page's section (ShapeConverter.buildGeometry), when it stands behind
     * the content (foreground false) or in front of it (PageForeground).
     */
    static void drawBorder(PageView page, PositionedFrame frame, boolean foreground) throws Exception {
        BorderGeometry border = ShapeConverter.buildGeometry((LayoutNode) page.element);
        // A missing border, or one that stands on the other side of the content, adds nothing.
        if (border != null && border.isForeground() == foreground) {
            frame.add(ShapeConverter.buildPath(border));
        }
    }
}
