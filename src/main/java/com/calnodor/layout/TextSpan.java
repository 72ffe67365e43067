package com.calnodor.layout;

/**
 * Layout box of a run of text in a line. A temporary span is one the line wrapper inserts for
 * its own measuring. Tab spans (the leader specs made from tab nodes) also carry the anchor and
 * the offset their tab stop gives them.
 */
class TextSpan extends LayoutBox {

    private boolean temporary;

    private int anchor;

    private int offset;

    boolean isLeader() {
        return false;
    }

    /**
     * Every tab of a line is laid out as a leader spec, with or without leader characters.
     */
    boolean isTab() {
        return isLeader();
    }

    boolean isTemporary() {
        return temporary;
    }

    void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    int getAnchor() {
        return anchor;
    }

    void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getWidth() throws Exception {
        return getTextExtent();
    }

}
