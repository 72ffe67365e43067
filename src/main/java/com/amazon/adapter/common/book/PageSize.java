package com.amazon.adapter.common.book;

/**
 * The size of a fixed-layout page, in CSS pixels.
 */
public class PageSize {
    /**
     * Both values are fixed at construction, so a different size needs a new PageSize.
     */
    private final double width;
    private final double height;

    public PageSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
