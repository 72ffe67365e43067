package com.calnodor.layout;

/** A page handed to DrawingPainter.renderSheet to draw its change bars: holds the page (flow). */
class PageEntry {
    /**
     * Final: an entry always holds the page it was made with.
     */
    private final LayoutNode page;

    PageEntry(LayoutNode page) {
        this.page = page;
    }

    LayoutNode getPage() {
        return page;
    }
}
