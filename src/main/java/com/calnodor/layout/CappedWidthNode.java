package com.calnodor.layout;

/**
 * The short line drawn between the text and the notes of a page (LayoutCursor2's SEPARATOR): the
 * continuation line (WidthNode) capped to a part of the column width.
 */
class CappedWidthNode extends WidthNode {
}
