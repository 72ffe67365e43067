package com.calnodor.layout;

import app.stream.Rect;
import app.stream.SizeCodec;

/**
 * What a shape render is asked for and what it reports back: the node, the size to draw it at
 * (packed width/height in points; empty = the node's own size), the scale, whether the caller
 * wants the wrap outline, the sides whose border is left off, and the outline of the result.
 */
class ImageInfo {
    private final Node2 node;
    private long size;
    private final float scale;
    /**
     * False until a caller asks for the wrap outline.
     */
    private boolean needsOutline;
    /**
     * NaN marks "not set". Setting NaN again brings back the fallback to the node's width.
     */
    private float availableWidth = Float.NaN;
    /**
     * Null until the render reports the outline.
     */
    private ImageSource imageSource;
    private boolean skipsTop;
    private boolean skipsBottom;
    private boolean skipsLeft;
    private boolean skipsRight;

    ImageInfo(Node2 node) {
        // No set size and scale 1.
        this(node, 0L, 1.0F);
    }

    ImageInfo(Node2 node, long size, float scale) {
        this.node = node;
        this.size = size;
        this.scale = scale;
    }

    Node2 getNode() {
        return node;
    }

    /** Same as getNode. */
    Node2 getObject() {
        return node;
    }

    long getSize() {
        return size;
    }

    void setSize(long size) {
        this.size = size;
    }

    float getScale() {
        return scale;
    }

    /** The size drawn: the set size, else the node's size, times the scale. */
    long getRenderSize() {
        // For example, a base of 100 by 50 at scale 1.5 is drawn at 150 by 75.
        long base = SizeCodec.isEmpty(size) ? node.getDefaultSize() : size;
        return SizeCodec.of(SizeCodec.width(base) * scale, SizeCodec.height(base) * scale);
    }

    boolean needsOutline() {
        return needsOutline;
    }

    void setNeedsOutline(boolean needsOutline) {
        this.needsOutline = needsOutline;
    }

    /** The width a percent-wide shape is sized against; the node's own width when not set. */
    float getAvailableWidth() {
        // The node's width is read again on each call while nothing is set.
        return Float.isNaN(availableWidth) ? (float) node.getWidth() : availableWidth;
    }

    void setAvailableWidth(float availableWidth) {
        this.availableWidth = availableWidth;
    }

    ImageSource getImageSource() {
        return imageSource;
    }

    void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /** The wrap outline of the rendered shape (same as getImageSource). */
    ImageSource getShape() {
        // Returns the same object as getImageSource.
        return imageSource;
    }

    /** The rendered area: the origin and the drawn size. */
    Rect getBounds() {
        // Always at the origin. Only the size changes with the scale and the set size.
        return new Rect(0L, getRenderSize());
    }

    /** Same as getBounds. */
    Rect getFrame() {
        return getBounds();
    }

    boolean skipsTop() {
        return skipsTop;
    }

    boolean skipsBottom() {
        return skipsBottom;
    }

    boolean skipsLeft() {
        return skipsLeft;
    }

    boolean skipsRight() {
        return skipsRight;
    }

    /** Leaves off the border of the given sides (a frame split over pages). */
    void setSkippedSides(boolean top, boolean bottom, boolean left, boolean right) {
        // Each side is set on its own, and all four are replaced on each call.
        this.skipsTop = top;
        this.skipsBottom = bottom;
        this.skipsLeft = left;
        this.skipsRight = right;
    }
}
