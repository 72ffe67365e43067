package com.calnodor.layout;

import app.stream.FloatSizeCodec;

/**
 * The size (points, packed as FloatSizeCodec) and orientation (1 portrait, 2 landscape) of one
 * page of the laid-out document.
 */
public class PageInfo {
    private final long size;
    private final int orientation;

    PageInfo(PageView page) {
        // Orientation 0, so it is taken from the page box size.
        this(page.getPageBox().getSize(), 0);
    }

    PageInfo(long size, int orientation) {
        this.size = size;
        // 0 means derive it: wider than tall is landscape (2), and a square page is portrait (1).
        // Any other value is kept as given.
        this.orientation = orientation != 0 ? orientation
                : FloatSizeCodec.widthOf(size) > FloatSizeCodec.heightOf(size) ? 2 : 1;
    }

    public float getWidth() {
        return FloatSizeCodec.widthOf(size);
    }

    public float getHeight() {
        return FloatSizeCodec.heightOf(size);
    }

    public boolean isLandscape() {
        return orientation == 2;
    }

    long getSize() {
        return size;
    }
}
