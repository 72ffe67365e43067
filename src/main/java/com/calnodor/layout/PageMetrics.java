package com.calnodor.layout;

/** A page's size and margins, in points. */
class PageMetrics {
    private final float width;
    private final float height;
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    PageMetrics(float width, float height, float left, float top, float right, float bottom) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The text scale of a paragraph in percent (StyleBuilder). The model records no
     * scaling for a node (a shape's shrink-on-overflow text scale is not read), so 100.
     */
    static int getScale(ContainerNode node) {
        // Always 100 for any node, null included.
        return 100;
    }

    /** A section's page setup. */
    static PageMetrics of(PageFlow setup) {
        // The constructor takes left, top, right, bottom, hence inner width, inner height, outer
        // width, outer height. With the defaults: 612 x 792 pt, with margins 90, 72, 90, 72.
        return new PageMetrics(setup.pageWidth(), setup.pageHeight(), setup.innerWidth(),
                setup.innerHeight(), setup.outerWidth(), setup.outerHeight());
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    float getLeft() {
        return left;
    }

    float getTop() {
        return top;
    }

    float getRight() {
        return right;
    }

    float getBottom() {
        return bottom;
    }
}
