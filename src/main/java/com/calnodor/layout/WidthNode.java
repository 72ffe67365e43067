package com.calnodor.layout;

/**
 * The line drawn between the text and the notes of a page when the notes continue from the page
 * before (LayoutCursor2's CONTINUATION): it runs over the whole width of the column.
 */
class WidthNode extends TextPart {
    WidthNode(int kind, String text) {
        super(kind, text);
    }

    /** The rest of its line from where it starts, as BreakBox measures an inline break; its character's width until the line is set. */
    @Override
    int getTextExtent() throws Exception {
        // Without a parent, or before its line is set, the character's own width is used. Example:
        // left margin 400 at x 150 gives 250.
        return getParent() != null && getParent().isSet() ? getParent().getLeftMargin() - getX() : super.getTextExtent();
    }
}
