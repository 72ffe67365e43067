package com.calnodor.layout;

/**
 * The line drawn between the text and the notes of a page when the notes continue from the page
 * before (LayoutCursor2's CONTINUATION): it runs over the whole width of the column.
 */
class WidthNode extends LayoutBox {
    @Override
    int isTopLevelFlow() {
        return 0;
    }
}
