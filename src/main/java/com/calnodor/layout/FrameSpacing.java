package com.calnodor.layout;

/**
 * The x of a reversed (right-to-left) line box in its frame. positionBox first places the line as a
 * left-to-right one, so its start indents lie at the left and it ends where the end indent begins;
 * mirrored in the parent's content area, the end indent lies at the left and the width stays.
 */
class FrameSpacing {

    static int adjustX(BoxNode b) throws Exception {
        return b.getParent().getContentLeft() + b.getTypeset().getEndIndent();
    }
}
