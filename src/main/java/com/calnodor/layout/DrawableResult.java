package com.calnodor.layout;

import app.stream.Drawable;

/** Receives the drawing DrawableBuilder makes for a box (BoxNode.getApsProperty); it keeps and returns it. */
class DrawableResult {
    private final Part owner;
    private Drawable drawable;

    DrawableResult(Part owner) {
        this.owner = owner;
    }

    Part getOwner() {
        return owner;
    }

    void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Null until setDrawable is called; the builder sets it once the group is complete.
     */
    Drawable getDrawable() {
        return drawable;
    }
}
