package com.calnodor.layout;

/**
 * Layout box of a tab span in a line (box kind 12803, which the line wrapper and the tab cache
 * read as a TextSpan). A temporary span is one the line wrapper inserts to pad a line up to its
 * first tab stop. Tab spans (the leader specs made from tab nodes) also carry the anchor and
 * the offset their tab stop gives them. HyphenSpan overrides the kind.
 */
class TextSpan extends LayoutBox {

    private boolean temporary;

    private int anchor;

    private int offset;

    /** The box kind of a tab (12803): a leader spec, or the temporary span the line wrapper pads with up to the first tab stop. */
    @Override
    int isTopLevelFlow() {
        return 12803;
    }

    boolean isLeader() {
        // Always false here, so isTab is false too unless a subclass overrides this.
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

    /** The leader of a tab span (LeaderSpec.create gives an absolute tab's): its anchor, as a tab stop's leader is. */
    @Override
    void setAlignment(int alignment) {
        // There is no separate alignment; the value is kept only as the anchor.
        setAnchor(alignment);
    }

    int getOffset() {
        return offset;
    }

    /** The width the line wrapper gave the tab up to its stop (SpanCache.releaseTabs): the box's extent. */
    void setOffset(int offset) throws Exception {
        this.offset = offset;
        // Offset and extent are set together, so getWidth returns the last offset given.
        setTextExtent(offset);
    }

    int getWidth() throws Exception {
        return getTextExtent();
    }

    /** A tab shows no characters: its width is the room up to its tab stop (SpanCache.layoutTab). */
    @Override
    String getText() {
        // With no characters, the box's width comes only from its extent.
        return "";
    }


    /** The tab ends its line (LineWrapper). Nothing marks a tab so (no line-ending tab kind is read), so false. */
    boolean isLineEnd() {
        return false;
    }
}
