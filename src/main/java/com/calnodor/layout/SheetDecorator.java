package com.calnodor.layout;

import app.stream.Color;
import app.stream.Rect;

/** Draws the frame of a page drawn on its own (the edge of the sheet), after the page content. */
class SheetDecorator {
    private final DrawingVisitor visitor;

    SheetDecorator(DrawingVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * Nothing is drawn before the page content.
     */
    void begin(PageView page) {
    }

    void end(PageView page) throws Exception {
        // The frame is the whole page, from the origin to the page's width and height.
        visitor.getContext().outline(new Rect(0, 0, page.getWidth(), page.getHeight()), Color.LINE);
    }
}
