package com.calnodor.layout;

/** Draws what lies over a page's content; no such layer (watermark) is kept, so nothing is drawn. */
final class PageForeground {
    private PageForeground() {
    }

    static void draw(PageView page, PositionedFrame frame) {
    }
}
