// Stand-in for the maker's book-model library: an image's width and height with their unit.
package com.amazon.document.model;

public class ImageDimensions {
    private double width;
    private double height;
    private final double aspectRatio;
    private String unit = "px";

    public ImageDimensions(double width, double height) {
        this.width = width;
        this.height = height;
        this.aspectRatio = height == 0 ? 0 : width / height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /** Width over height, as given at construction. */
    public double getAspectRatio() {
        return aspectRatio;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
