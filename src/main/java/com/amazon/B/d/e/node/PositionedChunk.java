package com.amazon.B.d.e.node;

/**
 * A node of a content that starts at an offset of the content.
 */
public abstract class PositionedChunk implements Node2 {

    /**
     * Not final: setOffset can move the node within its content.
     */
    private int offset;

    protected PositionedChunk(int aOffset) {
        offset = aOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int aOffset) {
        offset = aOffset;
    }
}
