package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ContentKind2;

/**
 * Base of the recorded changes: a span of content from an offset.
 */
public abstract class ChangeEntry implements Change {

    /**
     * Only the offset can change; the length and kind are fixed at construction.
     */
    private int offset;

    private final int length;

    private final ContentKind2 contentKind;

    protected ChangeEntry(int anOffset, int aLength, ContentKind2 aContentKind) {
        offset = anOffset;
        length = aLength;
        contentKind = aContentKind;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int anOffset) {
        offset = anOffset;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public ContentKind2 getKind() {
        return contentKind;
    }

    public ContentKind2 getContentKind() {
        return contentKind;
    }

    /**
     * @return true if the offset falls strictly inside this entry, so the entry would have to be
     *         split there.
     */
    public boolean containsOffset(int anOffset) {
        // An entry at offset 4 with length 3 covers 4 to 6. This returns true for 5 and 6, but
        // false for 4 and 7.
        return offset < anOffset && anOffset < offset + length;
    }

    /**
     * @return true if this entry and the span from the offset share at least one unit.
     */
    public boolean overlaps(int anOffset, int aLength) {
        // Spans that only touch do not count: the entry covering 4 to 6 and a span starting at 7
        // do not overlap.
        return anOffset < offset + length && offset < anOffset + aLength;
    }
}
