package com.calnodor.layout;

/** Draws what lies over a page's content: a page border that stands in front of it (no watermark is kept). */
final class PageForeground {
    private PageForeground() {
    }

    /**
     * Draws nothing but the page border.
     */
    static void draw(PageView page, PositionedFrame frame) throws Exception {
        PageBackground.drawBorder(page, frame, true);
    }
}
