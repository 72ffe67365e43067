package com.calnodor.layout;

import app.stream.PointCodec;
import app.stream.Rect;

/**
 * A layout node drawn by a renderer callback (form fields, text items, shapes): laying it out
 * hands it to the renderer through accept. It keeps a position (a packed point in points) that
 * can be set from outside with setCachedLong.
 */
class RenderNode extends LayoutNode2 {
    /** The part this node draws (the same as node). */
    protected final Part owner;
    private long cachedLong;
    private boolean longCached;

    RenderNode(Part node) {
        super(node);
        this.owner = node;
    }

    @Override
    void layout(Renderer renderer) throws Exception {
        // Layout only hands the node to the renderer; subclasses draw by overriding accept.
        accept(renderer);
    }

    void accept(Renderer renderer) throws Exception {
    }

    /** The packed position, the cached one when set, else the node's x and y. */
    long getLongValue() throws Exception {
        // Once setCachedLong has run, the cached point wins even when it is 0, since the flag
        // marks it and not the value.
        return longCached ? cachedLong : getOffsetKey();
    }

    void setCachedLong(long value) {
        cachedLong = value;
        longCached = true;
    }

    float getLeftOffset() throws Exception {
        // Both offsets unpack the same packed point, so a cached value moves x and y together.
        return PointCodec.unpackX(getLongValue());
    }

    float getTopOffset() throws Exception {
        return PointCodec.unpackY(getLongValue());
    }

    /** How far the drawing is shifted from the node's position: not at all (a packed point 0, 0). */
    long getOffset() throws Exception {
        // Always 0: the drawing sits exactly at the node's position.
        return 0L;
    }

    boolean hasVisibleBorder() throws Exception {
        return false;
    }

    /** The clip rectangle; empty when the node is not clipped. */
    Rect getClipBounds() throws Exception {
        return Rect.EMPTY;
    }

    /** The layout box this node draws. */
    LayoutBox getHost() {
        // A node that is not a LayoutBox throws ClassCastException here.
        return (LayoutBox) node;
    }
}
