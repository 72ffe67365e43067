package com.amazon.rasterizer;

/**
 * What a raster task renders: ordinary content, or a long table cut into text-bearing parts.
 */
public enum TableType {
    DEFAULT("default"),
    /**
     * The string is camel case, so it cannot be derived from name().
     */
    TRUNCATED_TABLE("truncatedTable");

    private final String formatString;

    TableType(String formatString) {
        this.formatString = formatString;
    }

    /** The name the rasterizer scripts read as jsRasterizerType. */
    public String getFormatString() {
        return formatString;
    }
}
