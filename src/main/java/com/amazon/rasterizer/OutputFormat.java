package com.amazon.rasterizer;

/**
 * File format a raster task is written in; PDF tasks go to the PDF rasterizer, the others to the
 * headless-browser rasterizer.
 */
public enum OutputFormat {
    PNG("png"),
    /**
     * The scripts get "jpeg", not "jpg".
     */
    JPEG("jpeg"),
    PDF("pdf");

    private final String formatString;

    OutputFormat(String formatString) {
        this.formatString = formatString;
    }

    /** The name the rasterizer scripts read. */
    public String getFormatString() {
        return formatString;
    }
}
