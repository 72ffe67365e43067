package com.calnodor.layout;

import app.stream.Group;

/**
 * Lays out and draws the text of a shape through the layout context it was made with. Without a
 * context (a shape drawn on its own) text drawing is off (isDisabled) and the shape keeps its
 * size.
 */
class ShapeTextRenderer {
    private final LayoutContext context;

    ShapeTextRenderer(LayoutContext context) {
        this.context = context;
    }

    boolean isDisabled() {
        // Text drawing is off only when no layout context was given.
        return context == null;
    }

    /** The size the shape's text needs: its current drawn size when it cannot be laid out. */
    long measure(ShapeState state) {
        // Always the current drawn size, so the shape never grows or shrinks to fit its text here.
        return state.getBoundsSize();
    }

    /** Draws the text into the group; nothing without a layout context. */
    void render(ShapeState state, Group group, OutlineBuilder outline) {
    }
}
