package com.amazon.kcfpositionmapcreator.item;

import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;

/**
 * A content entry of a container's change map, at its offset in the container.
 */
public class PositionMapItem {
    /**
     * An offset in the container, separate from the position the entry records itself.
     */
    private final int offset;
    private final ContentEntry entry;

    public PositionMapItem(int offset, ContentEntry entry) {
        this.offset = offset;
        this.entry = entry;
    }

    public int getOffset() {
        return offset;
    }

    public ContentEntry getEntry() {
        return entry;
    }
}
